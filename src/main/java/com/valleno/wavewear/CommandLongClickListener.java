/*
 * Long-press handler for command rows that passes the tagged FlickCommand to
 * MainActivity.runCommand; the adapter it keeps is not used by the handler.
 */
package com.valleno.wavewear;

import android.view.View;

/**
 * Long press runs the row's FlickCommand straight away; nothing is removed from the list.
 */
class CommandLongClickListener implements View.OnLongClickListener {
    final CommandListAdapter holder;

    // Constructor
    CommandLongClickListener(CommandListAdapter arg) {
        holder = arg;
    }

    // onLongClick callback
    @Override
    public boolean onLongClick(View v) {
        // The view's tag must hold a FlickCommand. Returning true consumes the long press, so no
        // click follows.
        FlickCommand command = (FlickCommand) v.getTag();
        MainActivity.runCommand(command);
        return true;
    }


}
