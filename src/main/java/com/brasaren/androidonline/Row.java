package com.brasaren.androidonline;

/** Marker interface for list row data. */
public interface Row {
}
