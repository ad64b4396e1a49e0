/*
 * Orders AppEntry objects by label, ignoring case. Entries with a null label sort before every
 * labelled entry, and two null labels compare equal. The raw compare method casts both arguments
 * to AppEntry and delegates to compareLabels.
 */
package com.valleno.wavewear;

import java.util.Comparator;

// Comparator class to sort app list by label
class AppLabelComparator implements Comparator
{
    final AppListLoaderThread owner;

    AppLabelComparator(AppListLoaderThread parent)
    {
        owner = parent;
    }

    public int compareLabels(AppEntry o1, AppEntry o2)
    {
        // Equal results for two null labels let a stable sort such as Collections.sort keep their
        // input order.
        if (o1.label == null)
        {
            if (o2.label == null)
            {
                return 0;
            }

            return -1;
        }


        if (o2.label == null)
        {
            return 1;
        }


        return o1.label.compareToIgnoreCase(o2.label);
    }


    public int compare(Object first, Object second)
    {
        return compareLabels((AppEntry) first, (AppEntry) second);
    }
}
