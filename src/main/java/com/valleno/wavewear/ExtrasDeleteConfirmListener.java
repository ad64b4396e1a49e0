/*
 * Positive button of the extras delete confirmation. It drops every checked ParamGroup from
 * WaveServer.extraGroups and sets extrasChanged only when something was removed. It then renumbers
 * the remaining groups' selectedIndex to their positions, marks the command changed, and posts an
 * ExtraListRefreshRunnable to the UI thread. The list is shared static state, so the renumbering
 * must finish before anything reads positions from it.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

import java.util.Iterator;

class ExtrasDeleteConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteExtrasClickListener parent;

    ExtrasDeleteConfirmListener(DeleteExtrasClickListener parent) { this.parent = parent; }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Remove entries marked for deletion
        boolean removed = false;
        // Removing through the iterator avoids skipped entries and ConcurrentModificationException
        // during the walk.
        Iterator<ParamGroup> iter = WaveServer.extraGroups.iterator();
        while(iter.hasNext())
        {
            ParamGroup p = iter.next();
            if(p.checked)
            {
                iter.remove();
                removed = true;
            }
        }
        // When no group was checked, extrasChanged keeps its old value, so a delete that removes
        // nothing does not mark the extras changed.
        if(removed) WaveServer.extrasChanged = true;

        // Renumber the remaining entries
        for (int i=0, size=WaveServer.extraGroups.size(); i<size; i++)
        {
            // Remove and re-insert at the same index keep the order; deleting the second of three
            // entries gives the old third selectedIndex 1.
            ParamGroup e = WaveServer.extraGroups.get(i);
            WaveServer.extraGroups.remove(i);
            e.selectedIndex = i;
            WaveServer.extraGroups.add(i, e);
        }

        // The command is marked changed even if nothing was removed; the list refresh runs on the
        // UI thread.
        WaveServer.commandChanged = true;
        ExtraListRefreshRunnable r = new ExtraListRefreshRunnable();
        WaveServer.mainActivity.runOnUiThread(r);
    }
}
