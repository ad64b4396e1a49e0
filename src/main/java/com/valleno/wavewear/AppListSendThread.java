/*
 * Walks the installed packages with their activities, leaves out any that cannot be launched, and
 * turns each remaining one into a JSON entry. Every message goes out through send, which adds a
 * time stamp. An error for a single app is logged and only that app is dropped. An error outside
 * the loop, such as from the start message, ends the thread, and no end message is sent.
 */
package com.valleno.wavewear;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started when the phone asks for the watch's app list (/phone-update-applist): sends
 * /wear-apps-start, one /wear-apps for each app the watch can launch (its label, package, icon as
 * Base64 PNG and activity names) and /wear-apps-end, whose wear-start flag (the constructor's
 * argument) makes the phone also resend its options and command list. The messages queue in order.
 */
public class AppListSendThread extends Thread {
    /**
     * Passed unchanged as the end message's wear-start value.
     */
    public final boolean wearStart;

    public AppListSendThread(boolean wearStart) {
        this.wearStart = wearStart;
    }

    @Override
    public void run() {
        try {
            PackageManager pm = MessageServer.instance.getPackageManager();
            send("/wear-apps-start", new JSONObject());
            for (PackageInfo app : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
                try {
                    // Packages with no launch intent are left out of the list.
                    if (pm.getLaunchIntentForPackage(app.packageName) == null) {
                        continue;
                    }
                    JSONObject entry = new JSONObject();
                    entry.put("apps", pm.getApplicationLabel(app.applicationInfo).toString());
                    entry.put("pkgs", app.packageName);
                    // The icon is drawn to a bitmap and compressed as PNG before Base64 encoding,
                    // so every app's icon goes over as text.
                    byte[] icon = CommandRunner.bitmapToPng(CommandRunner.drawableToBitmap(pm.getApplicationIcon(app.applicationInfo)));
                    entry.put("icons", Base64.encodeToString(icon, Base64.DEFAULT));
                    JSONArray activities = new JSONArray();
                    // A package with no activities still gets an empty array.
                    if (app.activities != null) {
                        for (ActivityInfo activity : app.activities) {
                            activities.put(activity.name);
                        }
                    }
                    entry.put("activities", activities);
                    send("/wear-apps", entry);
                } catch (Exception e) {
                    // an app that fails is left out; the others are still sent
                    MainWearActivity.logException(e);
                }
            }
            send("/wear-apps-end", new JSONObject().put("wear-start", wearStart));
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /** Queues the message for the phone, stamped with the time. */
    static void send(String path, JSONObject message) throws Exception {
        // put replaces any time key already in the message.
        message.put("time", System.currentTimeMillis());
        WearServer.sendToPhone(path, message);
    }
}
