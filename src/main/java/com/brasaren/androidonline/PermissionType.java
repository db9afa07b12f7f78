package com.brasaren.androidonline;

public enum PermissionType {
    /** Permission to write to external storage. */
    WRITE_EXTERNAL_STORAGE(0);

    /**
     * The request code is not stored.
     */
    PermissionType(int requestCode) {}
}
