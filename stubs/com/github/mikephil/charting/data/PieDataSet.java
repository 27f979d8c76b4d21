// Stand-in for MPAndroidChart's pie data set: the slices' entries and how they are drawn (colours,
// gap between slices, outward shift of the selected slice, value labels).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 12f;
    private boolean drawValues = true;
    private float valueTextSize = 13f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    /** How far, in dp, the selected slice moves out. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Slice i gets colour i, starting again from the first once they run out. */
    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) this.colors.add(color);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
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

    public String getLabel() {
        return label;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
