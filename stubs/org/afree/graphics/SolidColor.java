package org.afree.graphics;

/**
 * Stand-in for AFreeChart's SolidColor (no registry here serves AFreeChart): one colour, as an
 * android.graphics.Color int.
 */
public class SolidColor {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
