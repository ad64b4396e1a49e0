/*
 * Holds one AFreeChart and paints it scaled to the view's current width and height on every draw.
 * setChart replaces the chart and asks for a redraw, and a view with no chart draws only its own
 * background.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import org.afree.chart.AFreeChart;

/**
 * The view that shows a chart: it draws the chart given by setChart over its whole area.
 */
public class ChartBase extends View {
    private AFreeChart chart;

    public ChartBase(Context context) {
        super(context);
    }

    public void setChart(AFreeChart chart) {
        this.chart = chart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            chart.draw(canvas, new Rect(0, 0, getWidth(), getHeight()));
        }
    }
}
