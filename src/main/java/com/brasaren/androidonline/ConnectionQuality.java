package com.brasaren.androidonline;

// Quality of the connection.
public enum ConnectionQuality { GOOD, MEDIUM, BAD }
