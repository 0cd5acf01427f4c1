/*
 * Stand-in for the chart library's v2 API, which no registry serves: only the members this app
 * calls, enough to keep and draw its line data.
 */
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * The stand-in always wraps its legend, so this changes nothing.
     */
    public void setWordWrapEnabled(boolean enabled) {
    }
}
