package com.brasaren.androidonline;

/**
 * An ad unit: the application id given to the ads service, the unit id and how the ad is shown.
 */
public final class Labeled {
    public final String name;
    public final String unitId;
    public final AdDisplayMode category;

    public Labeled(String name, String unitId, AdDisplayMode category) {
        this.name = name;
        this.unitId = unitId;
        this.category = category;
    }
}
