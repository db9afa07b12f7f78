/*
 * Flags sent as an enum set in LoginQuery; DEVICE_ID announces the login token.
 */
package com.brasaren.androidonline;

enum LoginInfoFlag {
  DEVICE_ID(0);

  LoginInfoFlag(int index) {
  }
}
