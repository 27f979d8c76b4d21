// Stand-in for MPAndroidChart's selection listener: told which slice a tap selected (the stand-in
// chart reports no taps beside the slices).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
