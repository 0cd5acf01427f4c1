/*
 * Stand-in for the chart library's v2 API, which no registry serves: only the members this app
 * calls, enough to keep and draw its line data.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color = 0xff000000;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    @Override
    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The stand-in draws neither values nor circles, so this changes nothing.
     */
    public void setDrawValues(boolean enabled) {
    }

    /**
     * The stand-in draws neither values nor circles, so this changes nothing.
     */
    public void setDrawCircles(boolean enabled) {
    }
}
