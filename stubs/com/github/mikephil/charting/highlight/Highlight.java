// Stand-in for MPAndroidChart's highlight, handed to the selection listener with the tapped entry;
// the app reads nothing from it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
