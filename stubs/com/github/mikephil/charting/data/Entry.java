// Stand-in for MPAndroidChart's entry: one value of a chart, as the selection listener gets it.
package com.github.mikephil.charting.data;

public class Entry {
}
