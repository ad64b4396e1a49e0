package org.afree.chart;

import android.graphics.Color;
import android.graphics.Typeface;

import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

/**
 * Stand-in for AFreeChart's LegendItem (no registry here serves AFreeChart): a label in its font,
 * beside a square filled with its series' colour.
 */
public class LegendItem {
    private final String label;
    private Font labelFont = new Font("SansSerif", Typeface.NORMAL, 18);
    private SolidColor fillPaintType = new SolidColor(Color.GRAY);

    public LegendItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font font) {
        labelFont = font;
    }

    public SolidColor getFillPaintType() {
        return fillPaintType;
    }

    public void setFillPaintType(SolidColor paint) {
        fillPaintType = paint;
    }
}
