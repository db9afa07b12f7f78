package com.brasaren.androidonline;

/** Possible DeviceInfo keys. */
public enum DeviceInfoKey {
    /**
     * Declaration order sets the order of entries in describe output.
     */
    OS,
    VERSION,
    MAC,
    ANDROID_ID,
    ANDROID_DEVICE,
}
