package com.brasaren.androidonline;

import android.widget.ListView;

/**
 * Profile screen state: the player, the variant shown, the screen to return to, and a scroll
 * state.
 */
public final class ProfileNavigation implements Row {

    public final String name;
    public final GameVariant filter;
    public final Screen screen;
    public final ListScrollState target;

    public ProfileNavigation(String name, GameVariant filter, Screen screen, ListView view) {
        this.name = name;
        this.filter = filter;
        this.screen = screen;
        this.target = new ListScrollState(view);
    }

}
