package com.brasaren.androidonline;

import com.brasaren.androidonline.ui.Main;

/**
 * Back to the main menu; this is also where a due interstitial ad is shown.
 */
public final class MainMenuBackAction implements ActivityAction {

    private Main main;

    public MainMenuBackAction(Main main) {
        this.main = main;
    }

    @Override
    public final void onAction(DialogActivity activity) {
        OnlineGameManipulator game = (OnlineGameManipulator) main.config;
        game.setView(Screen.MAIN_MENU);
        // The notifier may be missing or unavailable; the ad is then skipped.
        if (Main.getNotifier(main) != null && Main.getNotifier(main).isAvailable()) {
            if (game.isInterstitialDue()) {
                // The time is stored before the ad opens, so the next isInterstitialDue check starts
                // counting from this point.
                game.lastInterstitialTime = System.currentTimeMillis();
                Main.getNotifier(main).interstitialAd.show();
            }
        }
    }

}
