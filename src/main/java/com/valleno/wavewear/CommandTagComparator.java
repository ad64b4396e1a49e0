/*
 * Compares two command list entries by the tag of their FlickCommand alone, ignoring case; the
 * Boolean half of each pair plays no part.
 */
package com.valleno.wavewear;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders command list entries by tag, ignoring case, so the commands of one tag stand together.
 * The sort is stable, so entries with the same tag keep their order.
 */
public class CommandTagComparator implements Comparator<Pair<Boolean, FlickCommand>> {
    @Override
    public int compare(Pair<Boolean, FlickCommand> one, Pair<Boolean, FlickCommand> two) {
        // For example, "Home" and "home" give 0 and keep their order; a null tag throws.
        return one.second.tag.compareToIgnoreCase(two.second.tag);
    }
}
