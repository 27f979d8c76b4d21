package com.solsavel.imaganize.Realm;

import io.realm.RealmObject;

/**
 * One row per tag the user created, with its colour int.
 */
public class TagNames extends RealmObject {

    private String name;
    private int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
