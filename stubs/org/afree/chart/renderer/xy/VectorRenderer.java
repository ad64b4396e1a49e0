package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.afree.data.xy.VectorXYDataset;
import org.afree.graphics.SolidColor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AFreeChart's VectorRenderer (no registry here serves AFreeChart): draws each item of
 * a vector dataset as a line from its point along its vector, in its series' colour and width
 * (grey and 1 pixel where none is set).
 */
public class VectorRenderer {
    private final Map<Integer, SolidColor> seriesPaints = new HashMap<>();
    private final Map<Integer, Float> seriesStrokes = new HashMap<>();

    public void setSeriesPaintType(int series, SolidColor paint) {
        seriesPaints.put(series, paint);
    }

    public void setSeriesStroke(int series, float width) {
        seriesStrokes.put(series, width);
    }

    /** Draws the dataset; toScreen maps data values to the canvas. */
    public void drawItems(Canvas canvas, VectorXYDataset dataset, Matrix toScreen) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int series = 0; series < dataset.getSeriesCount(); series++) {
            SolidColor color = seriesPaints.get(series);
            Float width = seriesStrokes.get(series);
            // Grey when no colour is set, whereas AFreeChart takes each series' colour from its
            // drawing supplier.
            paint.setColor(color != null ? color.getColor() : Color.GRAY);
            paint.setStrokeWidth(width != null ? width : 1f);
            for (int item = 0; item < dataset.getItemCount(series); item++) {
                double x = dataset.getXValue(series, item);
                double y = dataset.getYValue(series, item);
                float[] line = {(float) x, (float) y, (float) (x + dataset.getVectorXValue(series, item)),
                        (float) (y + dataset.getVectorYValue(series, item))};
                toScreen.mapPoints(line);
                // A plain line here, whereas AFreeChart's VectorRenderer also draws an arrowhead
                // at each vector's end.
                canvas.drawLine(line[0], line[1], line[2], line[3], paint);
            }
        }
    }
}
