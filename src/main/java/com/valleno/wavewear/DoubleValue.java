/*
 * Mutable holder of a single double, starting at zero, with a reference to its owning chart.
 */
package com.valleno.wavewear;

class DoubleValue
{
    final ChartBase outer;

    DoubleValue(ChartBase png)
    {
        outer = png;
        value = 0;
    }

    private double value;

    public double getValue() { return value; }

    public void setValue(double value) { this.value = value; }
}
