/*
 * Handles the close button of the command edit dialog. When edits are flagged as pending, it asks
 * for confirmation in a second dialog whose confirm, cancel and dismiss handlers are created here.
 * Otherwise it closes the edit dialog at once.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final MainActivity activity;

    CloseClickListener(MainActivity activity) { this.activity = activity; }

    public void onClick(View v)
    {
        try
        {
            if(WaveServer.commandChanged)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
                builder.setTitle(WaveServer.mainActivity.getString(R.string.change_cmd_title));
                builder.setMessage(WaveServer.mainActivity.getString(R.string.change_cmd_mess));
                builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.change_cmd_ok), new CloseConfirmListener(this));
                builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.change_cmd_cancel), new CloseCancelListener(this));
                builder.setOnDismissListener(new CloseDismissListener(this));
                // Kept in shared state so the dismiss handler can clear it when this prompt goes
                // away.
                WaveServer.confirmDialog = builder.create();
                WaveServer.confirmDialog.show();
            }
            else WaveServer.editDialog.dismiss();
        }
        catch(Exception ex)
        {
            // Exceptions are logged and swallowed rather than passed on to the click dispatcher.
            DebugLog.logException(ex);
        }
    }
}
