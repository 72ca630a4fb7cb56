// Stand-in for the MPAndroidChart library, which no registry serves: only the members the app
// calls, written from its callers.
package com.github.mikephil.charting.components;

/** The x axis of a chart: where its labels go and whether it draws grid lines. */
public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private boolean drawGridLines = true;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
