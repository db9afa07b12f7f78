package com.brasaren.androidonline;

/**
 * A draw or win rule; the subclass tells which kind, its fields give the limits.
 */
public abstract class Rule {
}
