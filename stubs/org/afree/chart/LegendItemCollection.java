package org.afree.chart;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AFreeChart's LegendItemCollection (no registry here serves AFreeChart): legend items in order. */
public class LegendItemCollection {
    private final List<LegendItem> items = new ArrayList<>();

    public void add(LegendItem item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public LegendItem get(int index) {
        return items.get(index);
    }
}
