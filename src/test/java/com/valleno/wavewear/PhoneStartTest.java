/*
 * Starts the phone app by hand, as PhoneApp.start does, and checks the foreground service, the
 * four action bar tabs, the two tags loaded from the rule files and the Tags tab's list, then logs
 * with the card unmounted. In native graphics mode, writeScreen measures, lays out and draws the
 * decor view into a bitmap and saves it as a PNG, so each screen can be looked at after the run.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Native graphics mode makes draw produce real pixels in the saved PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStartTest {

    @Test
    public void startShowsFourTabsRunsTheServiceAndLoadsTheRuleFiles() throws Exception {
        // Set before the activity is built, so storage is available from its first start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity asked for the service; getNextStartedService removes that intent from the
        // queue.
        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        WaveServer service = Robolectric.buildService(WaveServer.class, started).create().startCommand(0, 1).get();
        // The service put itself in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ActionBar bar = activity.getActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals("OPTIONS", bar.getTabAt(0).getText().toString());
        assertEquals("WEARABLE APPS", bar.getTabAt(3).getText().toString());
        assertNotNull(WaveServer.instance);

        // Polls up to 10 s, running the looper each time, until both tags are loaded.
        for (int i = 0; i < 200 && (WaveServer.tagList == null || WaveServer.tagList.size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, WaveServer.tagList.size());
        // Each of the two tags holds at least one command.
        assertTrue(WaveServer.commandList.size() >= 2);
        // The path is relative to the working directory, so the target directory must exist or the
        // stream throws.
        writeScreen(activity.getWindow().getDecorView(), "target/phone-start.png");

        bar.selectTab(bar.getTabAt(1));
        // Moves the looper clock a second so delayed work for the new tab runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, WaveServer.tagListAdapter.getCount());
        assertEquals("Browser", ((CommandRow) WaveServer.tagListAdapter.getItem(0)).tag);
        writeScreen(activity.getWindow().getDecorView(), "target/phone-tags.png");

        // Logging on (as a logon.txt file sets it) and the card unmounted: an entry is skipped and
        // the app goes on.
        DebugLog.enable();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DebugLog.log("FlickStart", "card gone");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // enabled is reset directly so logging stays off for the rest of the run.
        DebugLog.enabled = false;
        // Logging while the card is gone throws nothing, and the list is unchanged.
        assertEquals(2, WaveServer.tagListAdapter.getCount());
    }

    /** Lays the screen out at a phone's size and writes what it shows to a PNG; returns the picture. */
    static Bitmap writeScreen(View root, String path) throws Exception {
        // 480 × 800 is the default screen size.
        return writeScreen(root, path, 480, 800);
    }

    /** Lays the screen out at the given size and writes what it shows to a PNG; returns the picture. */
    static Bitmap writeScreen(View root, String path, int width, int height) throws Exception {
        // EXACTLY fixes the root at the given size whatever its content asks for; layout must
        // follow measure before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
