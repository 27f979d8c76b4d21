// Stand-in for MPAndroidChart's pie entry: the value that sizes one slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final float value;

    /** data is the caller's own tag for the entry; the chart does not use it. */
    public PieEntry(float value, Object data) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
