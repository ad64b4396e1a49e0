/*
 * Builds a sorted list of installed packages on a background thread and hands it to the UI thread.
 * It waits for the command database to exist and be unlocked, then fills an AppEntry per package
 * with label, activity names, launch intent, icon and matching command row id. It sorts the
 * entries by label, records each position in WaveServer.appIndexMap and posts an
 * AppListAdapterUpdateRunnable through mainActivity. The appListLoading flag makes a run return at
 * once while another load is in progress, and appsLoadedAt marks when the last attempt ended.
 */
package com.valleno.wavewear;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// Get the app list, unravel it, and make it into an ArrayList
// Set the app list adapter
public class AppListLoaderThread extends Thread
{
    public void run()
    {
        if (!WaveServer.appListLoading)
        {
            WaveServer.appListLoading = true;
            try
            {
                // Polls every 500 ms with no limit until the database is open. An interrupt throws
                // InterruptedException, which the outer catch logs, and the flag is still cleared
                // below.
                while (WaveServer.database == null)
                {
                    Thread.sleep(500);
                }

                // Polls in 300 ms steps while CommandDatabase.lock reports locked. This thread
                // only waits and never takes the lock itself.
                while (CommandDatabase.lock.isLocked())
                {
                    sleep(300);
                }

                ArrayList<AppEntry> tmp = new ArrayList<AppEntry>();
                PackageManager pm = WaveServer.appContext.getPackageManager();
                try
                {
                    // Flags 0 fetch basic package info only; activities are fetched per package
                    // below with GET_ACTIVITIES.
                    List<PackageInfo> applist = WaveServer.appContext.getPackageManager().getInstalledPackages(0);
                    int len = applist.size();
                    for (int i = 0; i < len; i++)
                    {
                        // A package that fails here is logged and left out, and the loop goes on
                        // with the next one. For example, getPackageInfo throws
                        // NameNotFoundException if the package was removed after the list was
                        // read.
                        try
                        {
                            AppEntry entry = new AppEntry();
                            PackageInfo pi = applist.get(i);
                            entry.visible = true;
                            entry.packageName = pi.packageName;
                            entry.label = pm.getApplicationLabel(pi.applicationInfo).toString();
                            PackageInfo pki = WaveServer.instance.getPackageManager().getPackageInfo(entry.packageName, PackageManager.GET_ACTIVITIES);
                            ActivityInfo[] as = pki.activities;
                            // Activity names are kept only when a package has two or more
                            // activities; with none or one, labels keeps its default.
                            if (as != null && as.length > 1)
                            {
                                entry.labels = new String[as.length];
                                for (int j = 0; j < as.length; j++)
                                {
                                    entry.labels[j] = as[j].name;
                                }
                            }
                            ApplicationInfo ai = pi.applicationInfo;

                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher entry, so launchIntent can be null.
                            Intent intent = pm.getLaunchIntentForPackage(entry.packageName);
                            entry.launchIntent = intent;
                            entry.icon = CommandRunner.drawableToBitmap(pm.getApplicationIcon(pi.applicationInfo));
                            if (entry.icon != null)
                            {
                                int w = entry.icon.getWidth();
                                // Icons wider than 256 px are scaled to 144 px wide, keeping the
                                // aspect ratio by integer division. For example, 512x384 gives h =
                                // 144*384/512 = 108. Icons 256 px wide or narrower are kept as
                                // they are.
                                if (w > 256)
                                {
                                    int h = (144 * entry.icon.getHeight()) / w;
                                    entry.icon = Bitmap.createScaledBitmap(entry.icon, 144, h, false);
                                }
                            }
                            // Finds a OneCommand row whose AppName equals the label or whose
                            // PkgName equals the package, for TargetDevice 0. Only the first match
                            // is used, and rowId keeps its default when there is none.
                            Cursor command = WaveServer.database.rawQuery("SELECT RowId" +
                                    " FROM " + "OneCommand" +
                                    " WHERE (" + "AppName" + " = ?"
                                    + " OR " + "PkgName" + " = ?)"
                                    + " AND " + "TargetDevice" + " = ?",
                                    new String[]{entry.label, entry.packageName, Integer.toString(0)});

                            if (command != null)
                            {
                                if (command.moveToFirst())
                                {
                                    entry.rowId = command.getLong(0);
                                }

                                command.close();
                            }

                            tmp.add(entry);
                        }
                        catch (Exception e2)
                        {
                            DebugLog.logException(e2);
                        }
                    }

                    // Sort by name
                    Collections.sort(tmp, new AppLabelComparator(this));

                    // A capacity of twice the entry count keeps the map under the default 0.75
                    // load factor, so it does not rehash while filling.
                    int alen = tmp.size();
                    WaveServer.appIndexMap = new HashMap<String, Integer>(alen * 2);
                    for (int i = 0; i < alen; i++)
                    {
                        AppEntry ae = tmp.get(i);
                        // sortKey and the map both record the entry's index after sorting, so a
                        // package name leads back to its list position.
                        ae.sortKey = i;
                        WaveServer.appIndexMap.put(ae.packageName, i);
                        // Removing and re-adding at the same index puts the same object back in
                        // place, so the order is unchanged.
                        tmp.remove(i);
                        tmp.add(i, ae);
                    }

                    // Run on UI thread to set the adapter on the app list
                    AppListAdapterUpdateRunnable alaur = new AppListAdapterUpdateRunnable(tmp);
                    // The UI thread installs the list; this thread does not touch tmp after
                    // posting it.
                    WaveServer.mainActivity.runOnUiThread(alaur);
                }
                catch (Exception e)
                {
                    DebugLog.logException(e);
                }
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }

            // Clear lock when done
            WaveServer.appListLoading = false;
            // Set even when loading failed, so it marks the end of the last attempt rather than a
            // successful load.
            WaveServer.appsLoadedAt = System.currentTimeMillis();
        }
    }
}
