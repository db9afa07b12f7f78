/*
 * Fills the shared device-info store with OS, app version, Android ID and device details, and lets
 * callers run work on the main thread.
 */
package com.brasaren.androidonline;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class AndroidDeviceInfo extends DeviceInfoBase {

    public AndroidDeviceInfo(String appVersion, String androidId) {
        setValue(DeviceInfoKey.OS, "Android " + Build.VERSION.RELEASE
                + " (" + PermissionHelper.sdkVersion() + ")");
        setValue(DeviceInfoKey.VERSION, appVersion);
        setValue(DeviceInfoKey.ANDROID_ID, androidId);
        setValue(DeviceInfoKey.ANDROID_DEVICE, Utils.joinStrings(Build.DEVICE, Build.MANUFACTURER, Build.MODEL));
    }

    @Override
    public final void runOnMainThread(Runnable r) {
        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the runnable runs synchronously before this method returns; otherwise
        // it is queued and runs later.
        if (Looper.myLooper() == mainLooper) {
            r.run();
        } else {
            new Handler(mainLooper).post(r);
        }
    }

}
