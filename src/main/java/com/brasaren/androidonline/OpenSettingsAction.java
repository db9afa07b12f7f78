/*
 * Activity action that shows SETTINGS through setViewAndRedraw, taking the game from the config of
 * the Main it was built with, not from the activity passed in.
 */
package com.brasaren.androidonline;

import com.brasaren.androidonline.ui.Main;

public final class OpenSettingsAction implements ActivityAction {

    private Main main;

    public OpenSettingsAction(Main main) {
        this.main = main;
    }

    @Override
    public final void onAction(DialogActivity activity) {
        ((OnlineGameManipulator) main.config).setViewAndRedraw(Screen.SETTINGS);
    }

}
