package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.afree.chart.LegendItemCollection;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.renderer.xy.VectorRenderer;
import org.afree.data.xy.VectorXYDataset;
import org.afree.graphics.SolidColor;

import java.text.DecimalFormat;

/**
 * Stand-in for AFreeChart's XYPlot (no registry here serves AFreeChart): draws its dataset with its
 * renderer on its background, inside a domain (x) axis along the bottom and a range (y) axis on the
 * left, each with its label and five values; the axes' ranges cover every point and vector end.
 */
public class XYPlot {
    private static final int TICKS = 5;
    private static final float TEXT_SIZE = 20f;
    private final VectorXYDataset dataset;
    private final NumberAxis domainAxis;
    private final NumberAxis rangeAxis;
    private final VectorRenderer renderer;
    private SolidColor backgroundPaintType = new SolidColor(Color.WHITE);
    private LegendItemCollection fixedLegendItems;

    public XYPlot(VectorXYDataset dataset, NumberAxis domainAxis, NumberAxis rangeAxis, VectorRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public void setBackgroundPaintType(SolidColor paint) {
        backgroundPaintType = paint;
    }

    public LegendItemCollection getFixedLegendItems() {
        return fixedLegendItems;
    }

    public void setFixedLegendItems(LegendItemCollection items) {
        fixedLegendItems = items;
    }

    /** VERTICAL is the only orientation here, and the one drawn. */
    public void setOrientation(PlotOrientation orientation) {
    }

    public void draw(Canvas canvas, Rect area) {
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (int series = 0; series < dataset.getSeriesCount(); series++) {
            for (int item = 0; item < dataset.getItemCount(series); item++) {
                double x = dataset.getXValue(series, item);
                double y = dataset.getYValue(series, item);
                double endX = x + dataset.getVectorXValue(series, item);
                double endY = y + dataset.getVectorYValue(series, item);
                minX = Math.min(minX, Math.min(x, endX));
                maxX = Math.max(maxX, Math.max(x, endX));
                minY = Math.min(minY, Math.min(y, endY));
                maxY = Math.max(maxY, Math.max(y, endY));
            }
        }
        double[] xRange = domainAxis.autoRange(minX, maxX);
        double[] yRange = rangeAxis.autoRange(minY, maxY);

        DecimalFormat format = new DecimalFormat("0.###");
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextSize(TEXT_SIZE);
        float line = text.getFontSpacing();
        float yLabelsWidth = 0;
        // Always five evenly spaced values from the lower to the upper end, whereas AFreeChart
        // picks tick units to fit the space.
        for (int tick = 0; tick < TICKS; tick++) {
            yLabelsWidth = Math.max(yLabelsWidth, text.measureText(format.format(tickValue(yRange, tick))));
        }
        RectF data = new RectF(area.left + line + yLabelsWidth + line / 2, area.top + line / 2,
                area.right - line, area.bottom - 2 * line - line / 2);
        if (data.width() <= 0 || data.height() <= 0) {
            return;
        }
        Paint background = new Paint();
        background.setColor(backgroundPaintType.getColor());
        canvas.drawRect(data, background);

        Matrix toScreen = new Matrix();
        toScreen.setRectToRect(new RectF((float) xRange[0], (float) yRange[0], (float) xRange[1], (float) yRange[1]),
                data, Matrix.ScaleToFit.FILL);
        toScreen.postScale(1, -1, 0, data.centerY());
        canvas.save();
        canvas.clipRect(data);
        renderer.drawItems(canvas, dataset, toScreen);
        canvas.restore();

        // Only the two axis lines are drawn, with no gridlines, which AFreeChart's XYPlot shows by
        // default.
        canvas.drawLine(data.left, data.top, data.left, data.bottom, text);
        canvas.drawLine(data.left, data.bottom, data.right, data.bottom, text);
        for (int tick = 0; tick < TICKS; tick++) {
            float x = data.left + data.width() * tick / (TICKS - 1);
            float y = data.bottom - data.height() * tick / (TICKS - 1);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(format.format(tickValue(xRange, tick)), x, data.bottom + line, text);
            text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format.format(tickValue(yRange, tick)), data.left - line / 4, y + text.getTextSize() / 3, text);
        }
        text.setTextAlign(Paint.Align.CENTER);
        drawLabel(canvas, domainAxis, data.centerX(), data.bottom + 2 * line, text);
        canvas.save();
        canvas.rotate(-90, area.left + line, data.centerY());
        drawLabel(canvas, rangeAxis, area.left + line, data.centerY(), text);
        canvas.restore();
    }

    private static double tickValue(double[] range, int tick) {
        return range[0] + (range[1] - range[0]) * tick / (TICKS - 1);
    }

    private static void drawLabel(Canvas canvas, NumberAxis axis, float x, float y, Paint text) {
        if (axis.getLabel() != null) {
            canvas.drawText(axis.getLabel(), x, y, text);
        }
    }
}
