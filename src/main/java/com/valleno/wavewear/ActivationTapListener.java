/*
 * Holds the grid row it was made for. On a tap it flips that activation's flag and copies it into
 * each command and its pair, then recomputes fast mode, adjusts the shared activeCount, sends the
 * activation and refreshes the pager, in that order.
 */
package com.valleno.wavewear;

import android.util.Pair;
import android.view.View;

/**
 * A tap on an activation's page (column 0 of its row on the watch's grid) switches the activation
 * and its commands on or off on the watch, as a change from the phone does
 * (MessageServer's /phone-update-cmdsummary-active), tells the phone (WearServer.sendActivation)
 * and shows the pages again.
 */
public class ActivationTapListener implements View.OnClickListener {
    public final int row;

    public ActivationTapListener(int row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        CommandRow activation = WearServer.activationList.get(row);
        boolean newActive = !activation.active;
        activation.active = newActive;
        for (int i = activation.startIndex; i < activation.startIndex + activation.count; i++) {
            FlickCommand command = WearServer.commandEntries.get(i).second;
            command.active = newActive;
            // The pair's first value mirrors active, so the pair is replaced rather than left with
            // the old value.
            WearServer.commandEntries.set(i, new Pair<Boolean, FlickCommand>(newActive, command));
        }
        WearServer.updateFastMode();
        if (newActive) {
            WearServer.activeCount++;
        } else if (WearServer.activeCount > 0) {
            WearServer.activeCount--;
        }
        WearServer.sendActivation(activation);
        // run is called directly on the click's own thread rather than posted.
        new ActivationPagerRefresh().run();
    }
}
