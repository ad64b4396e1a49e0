/*
 * Opens the command dialog for the tapped row, passing the FlickCommand from the view's tag
 * together with that command's own tag field.
 */
package com.valleno.wavewear;

import android.view.View;

// flick command item click handler
class CommandClickListener implements View.OnClickListener {
    final CommandListAdapter commandListAdapter;

    CommandClickListener(CommandListAdapter clc) {
        this.commandListAdapter = clc;
    }

    @Override
    public void onClick(final View arg0) {
        FlickCommand command = (FlickCommand) arg0.getTag();
        commandListAdapter.activity.showCommandDialog(command.tag, command);
    }
}
