/*
 * Mutable pair of X and Y offsets, both starting at zero, which also holds a reference to the
 * chart that created it.
 */
package com.valleno.wavewear;

class DoublePair
{
    final ChartBase outer;

    DoublePair(ChartBase png)
    {
        outer = png;
        offsetX = 0;
        offsetY = 0;
    }

    private double offsetX;

    public double getOffsetX() { return offsetX; }

    public void setOffsetX(double offsetX) { this.offsetX = offsetX; }

    private double offsetY;

    public double getOffsetY() { return offsetY; }

    public void setOffsetY(double offsetY) { this.offsetY = offsetY; }
}
