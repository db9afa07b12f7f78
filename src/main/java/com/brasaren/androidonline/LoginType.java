/*
 * Login modes; LoginQuery validates the name and password according to the mode.
 */
package com.brasaren.androidonline;

public enum LoginType {
  LOGIN,
  GUEST,
  NEW_PLAYER
}
