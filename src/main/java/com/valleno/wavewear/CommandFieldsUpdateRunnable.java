/*
 * Shows the edited command's app and package names in the cmd_appname and cmd_pkgname fields of
 * WaveServer.commandView. Any failure, such as a null view or a missing field, is logged and not
 * rethrown.
 */
package com.valleno.wavewear;

import android.widget.EditText;

public class CommandFieldsUpdateRunnable implements Runnable
{
    final MainActivity activity;

    public CommandFieldsUpdateRunnable(MainActivity parent)
    {
        activity = parent;
    }

    public void run()
    {
        try
        {
            EditText text = WaveServer.commandView.findViewById(R.id.cmd_appname);
            text.setText(WaveServer.editedCommand.appName);

            text = WaveServer.commandView.findViewById(R.id.cmd_pkgname);
            text.setText(WaveServer.editedCommand.pkgName);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }
}
