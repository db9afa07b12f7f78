/*
 * Declares a package-private class that has no fields or methods.
 */
package com.brasaren.androidonline;

final class MessageTypeMap {
}
