/*
 * Callbacks for one server request: connected, error, closed with a reason, and received bytes.
 */
package com.brasaren.androidonline;

public interface MessageListener {
  void onConnected(ServerRequest request);

  void onError(ServerRequest request, Exception error);

  void onClosed(ServerRequest request, String reason);

  void onBytes(ServerRequest request, byte[] bytes);
}
