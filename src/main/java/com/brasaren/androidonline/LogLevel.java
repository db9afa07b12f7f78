/*
 * Log levels; CUSTOM lines carry a caller-supplied category instead of a name.
 */
package com.brasaren.androidonline;

enum LogLevel {
    INFO,
    CUSTOM,
    ERROR,
    DEBUG;
}
