package org.afree.chart.plot;

/**
 * Stand-in for AFreeChart's PlotOrientation (no registry here serves AFreeChart). VERTICAL, the only
 * one used: the domain (x) axis runs across, the range (y) axis up.
 */
public enum PlotOrientation {
    /**
     * AFreeChart also has HORIZONTAL.
     */
    VERTICAL
}
