// Stand-in for the MPAndroidChart library, which no registry serves: only the members the app
// calls, written from its callers.
package com.github.mikephil.charting.data;

/** One point of a chart: its value and the index of its x label. */
public class Entry {
    private final float value;
    private final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
