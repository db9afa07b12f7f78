/*
 * Payload subclass with no fields; instances differ only by their class.
 */
package com.brasaren.androidonline;

public class EmptyPayload extends Payload {
}
