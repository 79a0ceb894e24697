/*
 * Draws only bars and their value labels. The axes, legend, description, pinch-zoom and
 * grid-background settings are stored but never used, unlike MPAndroidChart, whose BarChart draws
 * axes, legend and description and handles touch. Values are also drawn whatever
 * maxVisibleValueCount holds, where the library hides them above that count.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BarChartData;
import unnamed.BarChartDataSet;
import unnamed.ChartData;
import unnamed.ChartEntry;
import unnamed.ChartLegend;
import unnamed.ChartXAxis;
import unnamed.ChartYAxis;

/**
 * Stand-in for MPAndroidChart's BarChart (the library is served by no registry): a plain view that
 * keeps its axes, legend, settings and data, and draws each entry as a bar of its set's colour,
 * scaled to the highest value, with its formatted value above it.
 */
public class BarChart extends View {
    public ChartXAxis xAxis = new ChartXAxis();
    public ChartYAxis axisLeft = new ChartYAxis();
    public ChartYAxis axisRight = new ChartYAxis();
    public ChartLegend legend = new ChartLegend();
    public BarChartData data;
    public String description;
    public int maxVisibleValueCount;
    public boolean pinchZoom;
    public boolean drawGridBackground;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartXAxis getXAxis() {
        return xAxis;
    }

    public ChartYAxis getAxisLeft() {
        return axisLeft;
    }

    public ChartYAxis getAxisRight() {
        return axisRight;
    }

    public ChartLegend getLegend() {
        return legend;
    }

    public void setData(ChartData data) {
        this.data = (BarChartData) data;
    }

    public BarChartData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.xVals.isEmpty() || data.yMax <= 0) {
            return;
        }
        float slot = getWidth() / (float) data.xVals.size();
        float top = getHeight() * 0.1f;
        for (BarChartDataSet set : data.dataSets) {
            paint.setTextSize(set.valueTextSize);
            for (ChartEntry e : set.entries) {
                paint.setColor(set.colors.isEmpty() ? Color.GRAY : set.colors.get(e.xIndex % set.colors.size()));
                float left = slot * (e.xIndex + (1 - set.barWidth) / 2);
                float barTop = getHeight() - (getHeight() - top) * e.value / data.yMax;
                canvas.drawRect(left, barTop, left + slot * set.barWidth, getHeight(), paint);
                if (set.valueFormatter != null) {
                    canvas.drawText(set.valueFormatter.format(e.value), left, barTop - 2, paint);
                }
            }
        }
    }
}
