/*
 * View state for PROFILE: whose profile to show, which variant to filter by, which screen back
 * leads to, and a scroll snapshot of the given list view taken at construction.
 */
package com.brasaren.androidonline;

import android.widget.ListView;

public final class ProfileNavigation implements Row {

    public final String name;
    public final GameVariant filter;
    public final Screen backScreen;
    public final ListScrollState scrollState;

    public ProfileNavigation(String name, GameVariant filter, Screen backScreen, ListView view) {
        this.name = name;
        this.filter = filter;
        this.backScreen = backScreen;
        this.scrollState = new ListScrollState(view);
    }

}
