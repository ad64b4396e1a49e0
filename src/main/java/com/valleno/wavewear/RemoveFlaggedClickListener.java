/*
 * Confirm button of the delete alert. It removes every selected item from editItems, renumbers the
 * remaining ones, marks the extras as changed and refreshes the list on the UI thread.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

import java.util.Iterator;

/**
 * Implements OnClickListener to remove the marked extra items, renumber the
 * rest and refresh the list.
 */
class RemoveFlaggedClickListener implements DialogInterface.OnClickListener {

    final DeleteExtraElementsClickListener owner;

    RemoveFlaggedClickListener(DeleteExtraElementsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The iterator's remove deletes items during the scan without the
        // ConcurrentModificationException that removing from the list inside a for-each would
        // throw.
        for (Iterator<ElementState> iter = WaveServer.editItems.iterator(); iter.hasNext(); ) {
            ElementState er = iter.next();
            if (er.selected) {
                iter.remove();
            }
        }
        int sz = WaveServer.editItems.size();
        for (int a = 0; a < sz; a++) {
            ElementState er = WaveServer.editItems.get(a);
            WaveServer.editItems.remove(a);
            // level becomes the item's new position. For example, items 0, 2 and 3, left after
            // deleting item 1, are renumbered 0, 1 and 2.
            er.level = a;
            WaveServer.editItems.add(a, er);
        }
        WaveServer.extrasChanged = true;
        ValueListRefreshRunnable r3 = new ValueListRefreshRunnable();
        WaveServer.mainActivity.runOnUiThread(r3);
    }

}
