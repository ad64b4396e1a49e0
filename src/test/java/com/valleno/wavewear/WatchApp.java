/*
 * Runs the phone app and the watch app in one Robolectric process. Each service is built from the
 * start intent its app asked for, phone first, and startWatch polls until both connectedNodes
 * results list a node. Accelerometer helpers add a sensor of a given maximum range and send timed
 * events to every listener, so flick and swing can play motion into the detectors. watchCommand
 * adds commands through the save path the editor uses, and relaunch carries the watch activity
 * across the finish and restart that follows a new command list. All state here is static and
 * shared for the whole test.
 */
package com.valleno.wavewear;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Pair;

import com.google.android.gms.wearable.NodeApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the phone app and the watch app in one process, each as Android would, so
 * that the Play services stand-in links them (a node each: WearMessageServer and MessageServer).
 */
final class WatchApp {
    private WatchApp() { }

    /** The watch's listener service as startWatch created it (while it is destroyed, the phone's messages are lost). */
    static ServiceController<MessageServer> messageServer;
    static SensorManager sensors;
    static Sensor accelerometer;
    /**
     * Timestamps are in nanoseconds. They start at 2,000,000,000 (2 s), and each event adds 10 ms.
     */
    static long sensorTime = 2000000000L;

    /**
     * Gives the device an accelerometer of a watch's range (2 g), before the apps start: both
     * detectors derive their thresholds from its maximum range.
     */
    static void addAccelerometer() {
        // 19.6 is 2 × 9.8 m/s², that is, 2 g.
        addAccelerometer(19.6f);
    }

    /** Gives the device an accelerometer of this maximum range (a phone's: 39.2, 4 g). */
    static void addAccelerometer(float range) {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The range is set before the sensor is added, so the detectors read it when the apps
        // start.
        shadowOf(accelerometer).setMaximumRange(range);
        shadowOf(sensors).addSensor(accelerometer);
    }

    /** One accelerometer event, 10 ms after the last, gravity on Z, to every listener. */
    static void event(float x, float y, float z) {
        // 10,000,000 ns is 10 ms, so events arrive at 100 per second.
        sensorTime += 10000000L;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(sensorTime).setValues(new float[] {x, y, 9.8f + z}).build());
    }

    /**
     * A second and a half held still, then one swing of ms there and back (a triangle of the given
     * peak on each axis), then still again.
     */
    static void flick(int ms, float x, float y, float z) {
        // 150 events × 10 ms gives the 1.5 s held still.
        for (int i = 0; i < 150; i++)
            event(0, 0, 0);
        swing(ms, x, y, z);
        for (int i = 0; i < 150; i++)
            event(0, 0, 0);
    }

    /** One swing of ms there and back: a triangle of the given peak on each axis. */
    static void swing(int ms, float x, float y, float z) {
        for (int t = 0; t < ms; t += 10) {
            // s rises from 0 to 1 over the first quarter, falls to -1 at three quarters, then
            // climbs back toward 0. For ms = 200: t = 50 gives 1, t = 100 gives 0 and t = 150
            // gives -1. ms / 4 uses integer division.
            float s = t < ms / 4 ? 4f * t / ms : t < 3 * ms / 4 ? 2 - 4f * t / ms : 4f * t / ms - 4;
            event(x * s, y * s, z * s);
        }
    }

    /** Lets both apps work (their threads, the link, the main looper) until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws Exception {
        // The loop allows at most 20 settle rounds, then the final check throws with the given
        // label.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            PhoneApp.settle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError(what);
    }

    /** Starts the phone app (PhoneApp.start) and the WearMessageServer its WaveServer starts. */
    static MainActivity startPhone() throws Exception {
        MainActivity activity = PhoneApp.start();
        // startedService picks up the start intent WaveServer asked for. create runs onCreate,
        // then onStartCommand runs with flags 0 and start id 1.
        Robolectric.buildService(WearMessageServer.class, startedService(WearMessageServer.class))
                .create().startCommand(0, 1);
        PhoneApp.idle();
        return activity;
    }

    /**
     * Starts the watch app: MainWearActivity built and set up, the WearServer it starts and the
     * MessageServer that starts; waits until the phone and the watch see each other.
     */
    static ActivityController<MainWearActivity> startWatch() throws Exception {
        ActivityController<MainWearActivity> watch = Robolectric.buildActivity(MainWearActivity.class).setup();
        Robolectric.buildService(WearServer.class, startedService(WearServer.class)).create().startCommand(0, 1);
        messageServer = Robolectric.buildService(MessageServer.class, startedService(MessageServer.class)).create().startCommand(0, 1);
        // The loop allows up to 100 rounds of 50 ms of real sleep, about 5 s, because the link
        // between the apps also works on other threads.
        for (int i = 0; i < 100 && !(sees(WearServer.connectedNodes) && sees(WaveServer.connectedNodes)); i++) {
            PhoneApp.idle();
            Thread.sleep(50);
        }
        PhoneApp.settle();
        return watch;
    }

    /** Both apps started, the phone first. */
    static ActivityController<MainWearActivity> start() throws Exception {
        startPhone();
        return startWatch();
    }

    /**
     * Makes a watch command on the phone as the command editor saves one: added to the command
     * list, then saved by CommandDatabase.reloadCommandList, which sends the watch commands.
     */
    static FlickCommand watchCommand(String tag, String description, int targetDevice) {
        return watchCommand(tag, description, targetDevice, "", 3);
    }

    /** A watch command as above, whose intent carries this data URI, bound to this flick type. */
    static FlickCommand watchCommand(String tag, String description, int targetDevice, String data, int flickType) {
        FlickCommand command = new FlickCommand();
        command.data = data;
        command.sensorSource = 1;
        command.tag = tag;
        command.description = description;
        command.flickType = flickType;
        command.targetDevice = targetDevice;
        command.startType = 1;
        command.pkgName = "com.example.clock";
        command.componentClass = "com.example.clock.Alarms";
        command.active = true;
        command.enabled = true;
        // changed and a fresh lastChanged mark the command, so reloadCommandList saves it and
        // sends it to the watch.
        command.changed = true;
        command.lastChanged = System.currentTimeMillis();
        WaveServer.commandList.add(new Pair<>(true, command));
        CommandDatabase.reloadCommandList();
        return command;
    }

    /**
     * Android's part when the watch shows a new command list: WearServer.launchMainActivity has
     * finished the activity and its RelaunchThread waits for it to go. The finished activity is
     * destroyed, and the MainWearActivity started next is built and set up.
     */
    static ActivityController<MainWearActivity> relaunch(ActivityController<MainWearActivity> old) throws Exception {
        // The loop waits up to 100 settles for WearServer to finish the old activity.
        for (int i = 0; i < 100 && !old.get().isFinishing(); i++) {
            PhoneApp.settle();
        }
        // The old activity is taken through its whole teardown, so the RelaunchThread sees it gone
        // and starts the next one.
        old.pause().stop().destroy();
        for (int i = 0; i < 100; i++) {
            // Starts of other activities are taken and skipped. The loop tries up to 100 times, 50
            // ms apart.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && new ComponentName(RuntimeEnvironment.getApplication(), MainWearActivity.class)
                    .equals(started.getComponent())) {
                ActivityController<MainWearActivity> watch = Robolectric.buildActivity(MainWearActivity.class, started).setup();
                PhoneApp.settle();
                return watch;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("MainWearActivity was not started again");
    }

    private static boolean sees(NodeApi.GetConnectedNodesResult nodes) {
        // The field is null until the first result arrives, and that reads as not connected.
        return nodes != null && !nodes.getNodes().isEmpty();
    }

    /** The next service start Android was asked for with this class, the ones before it skipped. */
    private static Intent startedService(Class<?> serviceClass) {
        Intent started;
        do {
            // Every earlier start intent of another class is consumed here, so a later call cannot
            // find it.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !serviceClass.getName().equals(started.getComponent().getClassName()));
        if (started == null)
            throw new AssertionError(serviceClass.getSimpleName() + " was not started");
        return started;
    }
}
