/*
 * Collects the titles of the checked extra parameter groups and, if there are any, shows a
 * confirmation dialog listing them. The deletion itself is left to the confirm listener attached
 * to that dialog.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

final class DeleteExtrasClickListener implements View.OnClickListener
{
    public void onClick(View v)
    {
        String text = "";
        int count = 0;
        for (int i=0; i < WaveServer.extraGroups.size(); i++)
        {
            ParamGroup p = WaveServer.extraGroups.get(i);
            if(p.checked)
            {
                // Each title starts a new line, so two checked groups A and B add two lines under
                // the prompt text.
                text += "\r\n" + p.title;
                count++;
            }
        }
        // With nothing checked, no dialog appears and the click has no effect.
        if(count != 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
            builder.setTitle(WaveServer.mainActivity.getString(R.string.check_extra_del_title));
            builder.setMessage(WaveServer.mainActivity.getString(R.string.check_extra_del_mess) + text);
            builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.check_extra_del_ok), new ExtrasDeleteConfirmListener(this));
            builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.check_extra_del_cancel), new ExtrasDeleteCancelListener(this));
            builder.setOnDismissListener(new ExtrasDeleteDismissListener(this));
            WaveServer.confirmDialog = builder.create();
            WaveServer.confirmDialog.show();
        }
    }
}
