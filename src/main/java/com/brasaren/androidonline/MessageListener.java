package com.brasaren.androidonline;

/**
 * Callbacks for outcomes of a server request.
 */
public interface MessageListener {
  void onResult(ServerRequest request);

  void onError(ServerRequest request, Exception error);

  void onText(ServerRequest request, String message);

  void onBytes(ServerRequest request, byte[] bytes);
}
