package org.afree.chart.axis;

import org.afree.data.RangeType;

/**
 * Stand-in for AFreeChart's NumberAxis (no registry here serves AFreeChart): an axis with a label,
 * whose range is worked out from the data it shows.
 */
public class NumberAxis {
    private final String label;
    private boolean autoRangeIncludesZero = true;

    public NumberAxis(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** FULL, the only range type here, lets the range take any value: the data's range stands. */
    public void setRangeType(RangeType rangeType) {
    }

    public void setAutoRangeIncludesZero(boolean flag) {
        autoRangeIncludesZero = flag;
    }

    /**
     * The range {lower, upper} that shows values from min to max: widened to take in zero when the
     * axis must include it, and to a width of 1 around a single value; 0 to 1 when there is no value.
     */
    public double[] autoRange(double min, double max) {
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (autoRangeIncludesZero) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (min == max) {
            min -= 0.5;
            max += 0.5;
        }
        // No margin is added here, whereas AFreeChart widens an auto range by 5% of its length at
        // each end.
        return new double[] {min, max};
    }
}
