/*
 * Abstract base for message payloads, which Message matches by exact class.
 */
package com.brasaren.androidonline;

public abstract class Payload {
}
