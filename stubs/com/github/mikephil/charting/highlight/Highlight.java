// Stand-in for MPAndroidChart's highlight: which entry (by index) of the chart is selected.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    /** For a pie chart, the index of the selected slice. */
    public float getX() {
        return x;
    }
}
