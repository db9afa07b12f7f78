package com.brasaren.androidonline;

/**
 * A name paired with a rating; neither is checked.
 */
public class PlayerRef {

    public final String name;
    public final int rating;

    public PlayerRef(String name, int rating) {
        this.name = name;
        this.rating = rating;
    }
}
