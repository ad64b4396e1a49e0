/*
 * Draws the sample curves in WaveServer.xValues and yValues as a vector chart. The constructor
 * first runs buildChartData, which finds runs of NaN samples and treats them as gaps shared by all
 * sets. It turns each remaining sample into a vector back to its predecessor and stores the data
 * bounds in WaveServer.minX, minY, maxX and maxY. buildChart then adds axes, colours and a legend.
 * Both read static WaveServer fields, so those arrays must be filled before construction, with
 * yValues[h] at least as long as xValues[h].
 */
package com.valleno.wavewear;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import org.afree.chart.AFreeChart;
import org.afree.chart.LegendItem;
import org.afree.chart.LegendItemCollection;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.VectorRenderer;
import org.afree.data.RangeType;
import org.afree.data.xy.VectorSeries;
import org.afree.data.xy.VectorSeriesCollection;
import org.afree.data.xy.VectorXYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

import java.util.ArrayList;

public class WaveChartView extends ChartBase {
    public WaveChartView(Context context) {
        super(context);
        setChart(buildChart(buildChartData()));
    }

    /**
     * Both axes use the full range without forcing zero in, so they fit the data. Series index h
     * gets colors[h] and a stroke width of 5. Legend entries from series names are built only when
     * WaveServer.seriesNames is set, and the same condition turns on the chart's legend.
     */
    private static AFreeChart buildChart(VectorXYDataset chartData) {
        NumberAxis xAxis = new NumberAxis(WaveServer.xAxisTitle);
        xAxis.setRangeType(RangeType.FULL);
        xAxis.setAutoRangeIncludesZero(false);
        NumberAxis yAxis = new NumberAxis(WaveServer.yAxisTitle);
        yAxis.setRangeType(RangeType.FULL);
        yAxis.setAutoRangeIncludesZero(false);
        VectorRenderer waveRenderer = new VectorRenderer();
        LegendItemCollection legend = new LegendItemCollection();
        for (int xIndex = 0; xIndex < WaveServer.xValues.length; xIndex++) {
            waveRenderer.setSeriesPaintType(xIndex, colors[xIndex]);
            waveRenderer.setSeriesStroke(xIndex, 5.0f);
            if (WaveServer.seriesNames != null) {
                LegendItem series = new LegendItem(WaveServer.seriesNames[xIndex]);
                series.setLabelFont(new Font("SanSerif", Typeface.BOLD, 32));
                series.setFillPaintType(colors[xIndex]);
                legend.add(series);
            }
        }

        WaveServer.chartReady = true;
        WaveServer.chartDirty = false;

        XYPlot plot = new XYPlot(chartData, xAxis, yAxis, waveRenderer);
        plot.setBackgroundPaintType(new SolidColor(Color.BLACK));
        plot.setFixedLegendItems(legend);
        plot.setOrientation(PlotOrientation.VERTICAL);
        WaveServer.chartReady = true;
        WaveServer.chartDirty = false;
        // WaveServer.offsetX and offsetY restart at zero for each newly built chart, with
        // chartReady set and chartDirty cleared.
        WaveServer.offsetX = 0;
        WaveServer.offsetY = 0;
        return new AFreeChart(WaveServer.chartTitle, AFreeChart.DEFAULT_TITLE_FONT, plot, WaveServer.seriesNames != null);
    }

    /**
     * Returns one VectorSeries per set, named by its index. It also writes the bounds of all added
     * samples to WaveServer; when no sample is added, the bounds keep their start values of plus
     * and minus 1e20.
     */
    private static VectorXYDataset buildChartData() {
        double minX = 1e20;
        double minY = 1e20;
        double maxX = -1e20;
        double maxY = -1e20;
        VectorSeriesCollection dataset = new VectorSeriesCollection();
        int nSets = WaveServer.xValues.length;
        int nextHole;
        int lastPoint;
        int nPoints;
        int p;
        double x, y;
        int holeStart;
        int maxPoints = 0;
        int holeEnd;
        ArrayList<Integer> holeStartList = new ArrayList<>();
        ArrayList<Integer> holeEndList = new ArrayList<>();
        // first pass: collect holes (runs of NaN points), shared by all sets
        for (int h = 0; h < nSets; h++) {
            new VectorSeries(Integer.toString(h));
            nPoints = WaveServer.xValues[h].length;
            if (nPoints > maxPoints) {
                maxPoints = nPoints;
            }
            nextHole = 0;
            holeStart = -1;
            holeEnd = -1;
            if (holeStartList.size() > 0) {
                holeStart = holeStartList.get(0);
                holeEnd = holeEndList.get(0);
                nextHole = 1;
            }
            boolean holeDetected = false;
            for (p = 1; p < nPoints; p++) {
                if ((holeStart >= 0) && (p >= holeStart)) {
                    if (p <= holeEnd) {
                        continue;
                    }
                    if (nextHole >= holeStartList.size()) {
                        holeStart = -1;
                        holeEnd = -1;
                    } else {
                        holeStart = holeStartList.get(nextHole);
                        holeEnd = holeEndList.get(nextHole);
                        nextHole++;
                        if (p >= holeStart) {
                            continue;
                        }
                    }
                }
                x = WaveServer.xValues[h][p];
                y = WaveServer.yValues[h][p];
                if (!Double.isNaN(x) && !Double.isNaN(y)) {
                    // point OK, end any current hole
                    if (holeDetected) {
                        holeEndList.add(p);
                        holeDetected = false;
                    }
                } else if (!holeDetected) {
                    // hole detected, start a new one
                    holeDetected = true;
                    holeStartList.add(p);
                }
            }
            // A hole still open at the end of the set gets nPoints + 1 as its end, which lies past
            // every index of this set.
            if (holeStartList.size() > holeEndList.size()) {
                // seen the start but not the end of a hole
                holeEndList.add(nPoints + 1);
            }
        }

        int i;
        if (holeStartList.size() > 0) {
            for (i = 0; i < holeStartList.size(); i++) {
            }
        }

        // second pass: build the vector series, skipping the holes
        for (int h = 0; h < nSets; h++) {
            VectorSeries series = new VectorSeries(Integer.toString(h));
            nPoints = WaveServer.xValues[h].length;
            nextHole = 0;
            holeStart = -1;
            holeEnd = -1;
            if (holeStartList.size() > 0) {
                holeStart = holeStartList.get(0);
                holeEnd = holeEndList.get(0);
                nextHole = 1;
            }
            boolean holeDetected = false;
            int firstValidPoint = -1;
            int secondValidPoint = -1;
            lastPoint = 0;
            for (p = 1; p < nPoints; p++) {
                if ((holeStart >= 0) && (p >= holeStart)) {
                    if (p <= holeEnd) {
                        if (!holeDetected) {
                            holeDetected = true;
                        }
                    } else {
                        if (nextHole >= holeStartList.size()) {
                            holeStart = -1;
                            holeEnd = -1;
                        } else {
                            holeStart = holeStartList.get(nextHole);
                            holeEnd = holeEndList.get(nextHole);
                            nextHole++;
                            if (p >= holeStart) {
                                holeDetected = true;
                                continue;
                            }
                        }
                        holeDetected = false;
                    }
                } else {
                    x = WaveServer.xValues[h][p];
                    y = WaveServer.yValues[h][p];

                    // The first two added indices are kept for the closing-line test below.
                    if (firstValidPoint == -1)
                        firstValidPoint = p;
                    else if (secondValidPoint == -1)
                        secondValidPoint = p;
                    if (x > maxX)
                        maxX = x;
                    if (x < minX)
                        minX = x;
                    if (y > maxY)
                        maxY = y;
                    if (y < minY)
                        minY = y;

                    // The vector's components are the previous sample minus the current one, so
                    // each item spans from this sample back to the one before it.
                    series.add(x, y, -(x - WaveServer.xValues[h][p - 1]), -(y - WaveServer.yValues[h][p - 1]));
                    lastPoint = p;
                }
            }
            // Closing line: d1 is the distance from the first added sample to the second, and d2
            // is the distance from the first to the last. A segment from the first sample toward
            // the last is added only when the larger distance is under three times the smaller.
            // Example: d1 = 2 and d2 = 5 adds the segment; d1 = 2 and d2 = 7 does not.
            if (secondValidPoint != -1) {
                // if first point is far from second and/or last
                // then add a closing line to last
                x = WaveServer.xValues[h][firstValidPoint];
                y = WaveServer.yValues[h][firstValidPoint];
                double lastX = WaveServer.xValues[h][lastPoint];
                double lastY = WaveServer.yValues[h][lastPoint];
                double xDiff = x - WaveServer.xValues[h][secondValidPoint];
                double yDiff = y - WaveServer.yValues[h][secondValidPoint];
                double d1 = Math.sqrt(yDiff * yDiff + xDiff * xDiff);
                xDiff = x - lastX;
                yDiff = y - lastY;
                double d2 = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                if (d1 > d2) {
                    if (d1 < d2 * 3.0) {
                        // close line
                        series.add(x, y, -(x - lastX), -(y - lastY));
                    }
                } else {
                    if (d2 < d1 * 3.0) {
                        // close line
                        series.add(x, y, -(x - lastX), -(y - lastY));
                    }
                }
            }
            dataset.addSeries(series);
        }
        WaveServer.minX = minX;
        WaveServer.minY = minY;
        WaveServer.maxX = maxX;
        WaveServer.maxY = maxY;
        return dataset;
    }

    /**
     * Series colours by set index, eight entries in order.
     */
    public static SolidColor[] colors = {
            new SolidColor(Color.RED),
            new SolidColor(Color.BLUE),
            new SolidColor(Color.GREEN),
            new SolidColor(Color.YELLOW),
            new SolidColor(Color.CYAN),
            new SolidColor(Color.MAGENTA),
            new SolidColor(Color.DKGRAY),
            new SolidColor(Color.LTGRAY)
    };
}
