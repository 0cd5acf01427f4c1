/*
 * Stand-in for the chart library's v2 API, which no registry serves: only the members this app
 * calls, enough to keep and draw its line data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws each data set as a line in its colour over the x values, with left-axis labels from the
 * axis' value formatter and a legend of the set labels below.
 */
public class LineChart extends View {
    private static final int Y_LABELS = 5;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Kept so the app's axis calls work, but onDraw never draws it, unlike the library, which
     * draws a right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String description = "";
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Highlighting is not drawn by the stand-in, so this changes nothing.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * Highlighting is not drawn by the stand-in, so this changes nothing.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while the library's chart writes its no-data text
        // in the middle.
        if (data == null) {
            return;
        }
        List<ILineDataSet> dataSets = data.getDataSets();
        float maxVal = 1;
        for (ILineDataSet set : dataSets) {
            for (Entry e : set.getYVals()) {
                maxVal = Math.max(maxVal, e.getVal());
            }
        }
        float line = paint.getTextSize() * 1.5f;
        float left = paint.measureText("-100") + line / 2;
        float top = line / 2;
        float right = getWidth() - line / 2;
        float bottom = getHeight() - line * (2 + dataSets.size() / 3);
        float xStep = (right - left) / Math.max(1, data.getXVals().size() - 1);
        float yScale = (bottom - top) / maxVal;

        paint.setStrokeWidth(1);
        paint.setColor(axisLeft.getTextColor());
        for (int i = 0; i < Y_LABELS; i++) {
            float val = maxVal * i / (Y_LABELS - 1);
            float y = bottom - val * yScale;
            if (axisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(axisLeft.getFormattedLabel(val), 0, y, paint);
            }
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        paint.setColor(xAxis.getTextColor());
        if (!data.getXVals().isEmpty()) {
            // Only the first x value is labelled here; the library spaces labels along the whole
            // axis.
            canvas.drawText(data.getXVals().get(0), left, bottom + line, paint);
        }
        canvas.drawText(description, left, getHeight() - line / 4, paint);

        paint.setStrokeWidth(3);
        float legendX = left;
        float legendY = bottom + line * 2;
        for (ILineDataSet set : dataSets) {
            paint.setColor(set.getColor());
            List<Entry> vals = set.getYVals();
            for (int i = 1; i < vals.size(); i++) {
                Entry a = vals.get(i - 1);
                Entry b = vals.get(i);
                canvas.drawLine(left + a.getXIndex() * xStep, bottom - a.getVal() * yScale,
                        left + b.getXIndex() * xStep, bottom - b.getVal() * yScale, paint);
            }
            float width = paint.measureText(set.getLabel()) + line;
            if (legendX + width > right) {
                legendX = left;
                legendY += line;
            }
            canvas.drawText(set.getLabel(), legendX, legendY, paint);
            legendX += width;
        }
    }
}
