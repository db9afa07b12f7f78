/*
 * Integer codes for the three LoginPage tabs, passed to selectMode; the class holds only
 * constants.
 */
package com.brasaren.androidonline;

final class LoginMode {

    protected LoginMode() {
    }

    public static final int MODE_LOGIN = 1;

    public static final int MODE_REGISTER = 2;

    public static final int MODE_GUEST = 3;

}
