/*
 * Back action that goes to the main menu while the session is connected and shows login otherwise;
 * the activity's config must be an OnlineGameManipulator.
 */
package com.brasaren.androidonline;

final class BackNavigationHandler implements ActivityAction {
    @Override
    public void onAction(DialogActivity activity) {
        OnlineGameManipulator config = (OnlineGameManipulator) activity.config;
        if (config.session.isConnected()) {
            config.setView(Screen.MAIN_MENU);
        } else {
            config.showLogin();
        }
    }
}
