package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AFreeChart's VectorSeriesCollection (no registry here serves AFreeChart): the
 * dataset of a chart, its series in the order added.
 */
public class VectorSeriesCollection implements VectorXYDataset {
    private final List<VectorSeries> series = new ArrayList<>();

    public void addSeries(VectorSeries vectorSeries) {
        series.add(vectorSeries);
    }

    @Override
    public int getSeriesCount() {
        return series.size();
    }

    @Override
    public int getItemCount(int index) {
        return series.get(index).getItemCount();
    }

    @Override
    public double getXValue(int index, int item) {
        return series.get(index).getXValue(item);
    }

    @Override
    public double getYValue(int index, int item) {
        return series.get(index).getYValue(item);
    }

    @Override
    public double getVectorXValue(int index, int item) {
        return series.get(index).getVectorXValue(item);
    }

    @Override
    public double getVectorYValue(int index, int item) {
        return series.get(index).getVectorYValue(item);
    }
}
