/*
 * Copies the given app and package names into WaveServer.editedCommand and its two edit fields,
 * then marks the command as changed. It sets widget text, so it must run on the UI thread.
 */
package com.valleno.wavewear;

public class AppNameFieldsRunnable implements Runnable
{
    String appName = "";
    String pkgName = "";

    public AppNameFieldsRunnable(String app, String pkg)
    {
        appName = app;
        pkgName = pkg;
    }

    public void run()
    {
        WaveServer.editedCommand.appName = appName;
        WaveServer.appNameEdit.setText(appName);
        WaveServer.editedCommand.pkgName = pkgName;
        WaveServer.pkgNameEdit.setText(pkgName);
        WaveServer.commandChanged = true;
    }
}
