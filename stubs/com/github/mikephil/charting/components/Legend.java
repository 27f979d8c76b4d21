// Stand-in for MPAndroidChart's legend: the row of slice colours, which the stand-in chart does not
// draw (the app turns it off).
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
