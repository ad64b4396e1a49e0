package com.valleno.wavewear;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.Pair;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: starts the phone app as Android would and waits for the rule files to be loaded. */
final class PhoneApp {
    private PhoneApp() { }

    /** Builds and sets up MainActivity, creates the WaveServer it starts, and waits for the two shipped tags. */
    static MainActivity start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(WaveServer.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        for (int i = 0; i < 200 && (WaveServer.tagList == null || WaveServer.tagList.size() < 2); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        return activity;
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's worker threads finish and then runs what they posted to the main looper. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The listed command with this tag and description, or null. */
    static FlickCommand command(String tag, String description) {
        for (Pair<Boolean, FlickCommand> pair : WaveServer.commandList) {
            if (pair.second.tag.equals(tag) && pair.second.description.equals(description))
                return pair.second;
        }
        return null;
    }
}
