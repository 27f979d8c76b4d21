// Stand-in for MPAndroidChart's colour templates: a ready-made set of slice colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {
            0xFF5C6BC0, 0xFF26A69A, 0xFFFFCA28, 0xFFEF5350, 0xFF8D6E63
    };
}
