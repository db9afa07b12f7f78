package com.brasaren.androidonline;

/**
 * A name paired with a numeric id; neither is checked.
 */
public class PlayerRef {

    public final String name;
    public final int id;

    public PlayerRef(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
