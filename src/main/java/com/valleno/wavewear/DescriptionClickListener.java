/*
 * Opens the command editor dialog for the FlickCommand stored as the tapped view's tag, through
 * the adapter's activity.
 */
package com.valleno.wavewear;

import android.view.View;

class DescriptionClickListener implements View.OnClickListener {
    final CommandListAdapter holder;

    // Constructor
    DescriptionClickListener(CommandListAdapter arg) {
        // The adapter is kept only to reach its activity on a click.
        holder = arg;
    }

    // onClick callback
    @Override
    public void onClick(View v) {
        // The tapped view's tag must hold a FlickCommand; its keyword and the command are passed
        // to the dialog.
        FlickCommand command = (FlickCommand) v.getTag();
        holder.activity.showCommandDialog(command.tag, command);
    }


}
