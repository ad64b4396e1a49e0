package org.afree.data.xy;

/**
 * Stand-in for AFreeChart's VectorXYDataset (no registry here serves AFreeChart): series of items,
 * each a point (x, y) with a vector (dx, dy) from it.
 */
public interface VectorXYDataset {
    int getSeriesCount();

    int getItemCount(int series);

    double getXValue(int series, int item);

    double getYValue(int series, int item);

    double getVectorXValue(int series, int item);

    double getVectorYValue(int series, int item);
}
