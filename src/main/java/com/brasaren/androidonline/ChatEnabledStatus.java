/*
 * Status carried by ChatEnabledAckMessage; only SUCCESS is followed by a state.
 */
package com.brasaren.androidonline;

public enum ChatEnabledStatus {
    OUTDATED,
    SUCCESS
}
