package org.afree.data;

/**
 * Stand-in for AFreeChart's RangeType (no registry here serves AFreeChart): which values an axis
 * range may take. FULL, the only one used, lets it take any value, negative or positive.
 */
public enum RangeType {
    FULL
}
