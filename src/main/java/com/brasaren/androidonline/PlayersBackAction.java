/*
 * Row action for the players search field; it only hides the keyboard and sends no request.
 */
package com.brasaren.androidonline;

final class PlayersBackAction implements Runnable {
    private PlayersView view;

    PlayersBackAction(PlayersView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ((DialogActivity) view.getContext()).hideKeyboard();
    }
}
