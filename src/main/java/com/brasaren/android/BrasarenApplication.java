/*
 * Initializes the Google Mobile Ads SDK when the application starts, but only if AdConfig supplies
 * an ad unit whose display mode is BANNER, passing that unit's app id.
 */
package com.brasaren.android;

import android.app.Application;

import com.brasaren.androidonline.AdConfig;
import com.brasaren.androidonline.AdDisplayMode;
import com.brasaren.androidonline.Labeled;
import com.brasaren.androidonline.Log;
import com.google.android.gms.ads.MobileAds;

/** Application class: performs initialization work before any activity starts. */
public class BrasarenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Optional ad-unit initialization
        final Labeled adUnit = AdConfig.getAdUnit();
        if (adUnit != null && adUnit.displayMode == AdDisplayMode.BANNER) {
            try {
                MobileAds.initialize(this, adUnit.appId);
            } catch (Exception exception) {
                // Any exception thrown during initialization drops the ad unit from AdConfig and
                // is logged, so onCreate still completes.
                AdConfig.removeAdUnit();
                Log.error(exception);
            }
        }
    }
}
