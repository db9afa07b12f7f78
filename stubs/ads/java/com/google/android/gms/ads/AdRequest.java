/*
 * STAND-IN for the ad service (com.google.android.gms.ads), which is not rebuilt: a plain stand-in
 * with only the members the app calls. A request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
