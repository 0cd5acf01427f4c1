/*
 * Stand-in for the chart library's v2 API, which no registry serves: only the members this app
 * calls, enough to keep and draw its line data.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private YAxisValueFormatter formatter;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, this);
    }
}
