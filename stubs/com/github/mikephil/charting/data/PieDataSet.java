// Stand-in for MPAndroidChart's pie data set: the slices' entries and their colours. The stand-in
// chart draws plain slices, so the gap, selection shift and value labels set here change nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private int[] colors;

    /** The label names the set in the legend, which the stand-in chart does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    /** Slice i gets colour i, starting again from the first once they run out. */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public int getEntryIndex(PieEntry entry) {
        return entries.indexOf(entry);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
