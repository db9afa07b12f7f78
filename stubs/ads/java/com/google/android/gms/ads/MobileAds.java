/*
 * STAND-IN for the ad service (com.google.android.gms.ads), which is not rebuilt: a plain stand-in
 * with only the members the app calls. It talks to no service.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up: the stand-in has no service. */
    public static void initialize(Context context, String applicationId) {
    }
}
