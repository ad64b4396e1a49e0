/*
 * Opens the system notification listener settings when the dialog's positive button is pressed. If
 * that screen cannot be started, for example because no activity handles the action on the device,
 * it opens the security settings instead. A failure there propagates to the caller.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class NotifAccessSettingsListener implements DialogInterface.OnClickListener
{
    final NotifAccessDialogRunnable owner;

    NotifAccessSettingsListener(NotifAccessDialogRunnable parent)
    {
        owner = parent;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            WaveServer.mainActivity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
        catch (Exception e)
        {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            WaveServer.mainActivity.startActivity(intent);
        }
    }
}
