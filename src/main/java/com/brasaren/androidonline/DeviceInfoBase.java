package com.brasaren.androidonline;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * Device information, stored as properties/items with String values.
 * Access is synchronized.
 * Implementations must provide the method runOnMainThread(), to run stuff from non-mainthread.
 */
public abstract class DeviceInfoBase {

    /**
     * Holds String values by key. This map is also the lock for all reads and writes.
     */
    private final Map values = new EnumMap(DeviceInfoKey.class);

    /**
     * Returns a string with values specified by keys, label included (if any), separated by comma.
     */
    public final String describe(Set keys) {
        Preconditions.check(!keys.isEmpty());
        StringBuilder result = new StringBuilder();
        synchronized (values) {
            for (DeviceInfoKey key : DeviceInfoKey.values()) {
                String value = (String) values.get(key);
                if (keys.contains(key) && value != null) {
                    if (result.length() > 0) {
                        result.append(", ");
                    }
                    // Keys without a label entry, such as OS, are written as the bare value.
                    String label = (String) keyLabels.get(key);
                    if (label != null) {
                        result.append(label).append(" ");
                    }
                    result.append(value);
                }
            }
        }
        return result.toString();
    }

    public final String getValue(DeviceInfoKey key) {
        Preconditions.checkNotNull(key);
        synchronized (values) {
            return (String) values.get(key);
        }
    }

    /**
     * A null value removes the key, so getValue returns null and describe skips it.
     */
    public final void setValue(DeviceInfoKey key, String value) {
        Preconditions.checkNotNull(key);
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    /**
     * Runs runnable on main (UI) thread.
     */
    public abstract void runOnMainThread(Runnable r);

    /** DeviceInfoKey labels to be used for description. */
    private static final Map keyLabels = Preconditions.typedMap(
            DeviceInfoKey.class, String.class,
            new Object[] {
                    DeviceInfoKey.VERSION, "VERSION",
                    DeviceInfoKey.MAC, "MAC",
                    DeviceInfoKey.ANDROID_ID, "ANDROID_ID",
                    DeviceInfoKey.ANDROID_DEVICE, "ANDROID_DEVICE"
            });
}
