package com.brasaren.androidonline;

// WebSocket addresses of the game server.
public final class ServerUrls {
	/**
	 * Both the plain ws and the wss address are listed.
	 */
	public static final String[] SERVER_URLS = new String[] {
		"ws://server.example/game",
		"wss://server.example:443/game"
	};
}
