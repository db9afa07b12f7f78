/*
 * Back action that switches to one fixed screen, using the game config of the activity it is
 * called with.
 */
package com.brasaren.androidonline;

public final class ScreenNavigator implements ActivityAction {

    private final Screen screen;

    public ScreenNavigator(Screen screen) {
        this.screen = screen;
    }

    @Override
    public final void onAction(DialogActivity activity) {
        ((OnlineGameManipulator) activity.config).setView(screen);
    }
}
