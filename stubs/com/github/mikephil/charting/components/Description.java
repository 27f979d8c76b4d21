// Stand-in for MPAndroidChart's chart description: a text in a chart's corner, which the stand-in
// chart does not draw (the app's is empty).
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
