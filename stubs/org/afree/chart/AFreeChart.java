package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.afree.chart.plot.XYPlot;
import org.afree.graphics.geom.Font;

/**
 * Stand-in for AFreeChart's AFreeChart (no registry here serves AFreeChart): a chart drawn plainly on
 * a Canvas, on white: its title at the top, the legend (when asked for and the plot holds legend
 * items) in a row at the bottom, and the plot in between.
 */
public class AFreeChart {
    public static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", Typeface.BOLD, 24);
    private final String title;
    private final Font titleFont;
    private final XYPlot plot;
    private final boolean legend;

    public AFreeChart(String title, Font titleFont, XYPlot plot, boolean createLegend) {
        this.title = title;
        this.titleFont = titleFont;
        this.plot = plot;
        this.legend = createLegend;
    }

    public void draw(Canvas canvas, Rect area) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(area, paint);
        paint.setColor(Color.BLACK);
        Rect plotArea = new Rect(area);
        if (title != null && !title.isEmpty()) {
            titleFont.applyTo(paint);
            paint.setTextAlign(Paint.Align.CENTER);
            plotArea.top += (int) paint.getFontSpacing();
            canvas.drawText(title, area.exactCenterX(), plotArea.top - paint.descent(), paint);
        }
        // Only fixed legend items are drawn here, so with none set there is no legend, whereas
        // AFreeChart makes items from the renderer's series.
        LegendItemCollection items = plot.getFixedLegendItems();
        if (legend && items != null && items.getItemCount() > 0) {
            float height = 0;
            for (int i = 0; i < items.getItemCount(); i++) {
                items.get(i).getLabelFont().applyTo(paint);
                height = Math.max(height, paint.getFontSpacing());
            }
            plotArea.bottom -= (int) height;
            paint.setTextAlign(Paint.Align.LEFT);
            float x = area.left + height / 2;
            for (int i = 0; i < items.getItemCount(); i++) {
                LegendItem item = items.get(i);
                item.getLabelFont().applyTo(paint);
                float size = paint.getTextSize() / 2;
                float baseline = area.bottom - (height - paint.getFontSpacing()) / 2 - paint.descent();
                paint.setColor(item.getFillPaintType().getColor());
                canvas.drawRect(x, baseline - size, x + size, baseline, paint);
                x += size * 3 / 2;
                paint.setColor(Color.BLACK);
                canvas.drawText(item.getLabel(), x, baseline, paint);
                x += paint.measureText(item.getLabel()) + height / 2;
            }
        }
        plot.draw(canvas, plotArea);
    }
}
