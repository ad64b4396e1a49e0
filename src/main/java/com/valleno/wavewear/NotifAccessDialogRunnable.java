package com.valleno.wavewear;

import android.app.AlertDialog;

/**
 * Shows at most one notification-access dialog at a time. notifAccessDialog stays set until the
 * dismiss listener clears it.
 */
public class NotifAccessDialogRunnable implements Runnable
{
    public void run()
    {
        try
        {
            // Running again while the dialog is open does nothing.
            if (WaveServer.notifAccessDialog == null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
                builder.setTitle(WaveServer.mainActivity.getString(R.string.notifaccess_title));
                builder.setMessage(WaveServer.mainActivity.getString(R.string.notifaccess_mess));
                builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.notifaccess_jump),
                        new NotifAccessSettingsListener(this));
                builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.notifaccess_nojump),
                        new NotifAccessCancelListener(this));

                // Clear the reference on dismiss so the dialog can be shown again
                builder.setOnDismissListener(new NotifAccessDismissListener(this));
                WaveServer.notifAccessDialog = builder.create();
                WaveServer.notifAccessDialog.show();
                WaveServer.notifAccessShown = true;
            }
        }
        catch (Exception e2)
        {
            // Any failure while building or showing the dialog is logged, and no dialog is shown;
            // the reference is cleared, so a later run can show it.
            DebugLog.logException(e2);
            WaveServer.notifAccessDialog = null;
        }
    }
}
