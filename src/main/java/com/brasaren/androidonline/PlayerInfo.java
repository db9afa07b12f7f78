/*
 * Player name and avatar image id, read by PlayerPanel.
 */
package com.brasaren.androidonline;

public final class PlayerInfo {

    final String name;
    final int avatarId;

    public PlayerInfo(String name, int avatarId) {
        super();
        this.name = name;
        this.avatarId = avatarId;
    }
}
