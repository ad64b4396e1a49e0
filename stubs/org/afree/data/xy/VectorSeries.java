package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AFreeChart's VectorSeries (no registry here serves AFreeChart): a named list of
 * items, each a point (x, y) with a vector (deltaX, deltaY) from it.
 */
public class VectorSeries {
    private final String key;
    private final List<double[]> items = new ArrayList<>();

    public VectorSeries(String key) {
        this.key = key;
    }

    public void add(double x, double y, double deltaX, double deltaY) {
        items.add(new double[] {x, y, deltaX, deltaY});
    }

    public int getItemCount() {
        return items.size();
    }

    public double getXValue(int item) {
        return items.get(item)[0];
    }

    public double getYValue(int item) {
        return items.get(item)[1];
    }

    public double getVectorXValue(int item) {
        return items.get(item)[2];
    }

    public double getVectorYValue(int item) {
        return items.get(item)[3];
    }
}
