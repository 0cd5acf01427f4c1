/*
 * Stand-in for the chart library's v2 API, which no registry serves: only the members this app
 * calls, enough to keep and draw its line data.
 */
package com.github.mikephil.charting.components;

public class AxisBase {
    int textColor = 0xff000000;
    boolean drawGridLines = true;
    boolean drawLabels = true;

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
