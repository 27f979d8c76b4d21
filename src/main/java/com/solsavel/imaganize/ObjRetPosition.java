package com.solsavel.imaganize;

/**
 * A row's adapter position together with its name, carried by swipeable view holders so that a
 * swipe or click knows which row it came from.
 */
public class ObjRetPosition<T> {

    private int position;
    private String name;

    public ObjRetPosition(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
