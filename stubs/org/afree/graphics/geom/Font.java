package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for AFreeChart's Font (no registry here serves AFreeChart): a family name, a style
 * (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC) and a size in pixels, applied to a Paint to draw text.
 */
public class Font {
    private final String name;
    private final int style;
    private final int size;

    public Font(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public void applyTo(Paint paint) {
        paint.setTypeface(Typeface.create(name, style));
        paint.setTextSize(size);
    }
}
