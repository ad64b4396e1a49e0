package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** P8: accelerometer events, as the phone's sensor delivers them at 100 Hz, classified into flicks. */
@RunWith(RobolectricTestRunner.class)
public class HandFlickTest {
    SensorManager manager;
    Sensor sensor;
    long time = 1000000000L;

    @Test
    public void aRollXOpensThePageARollYWhoseXNeverPausesSpeaksAndATooQuickFlickIsTooFast() throws Exception {
        manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensor).setMaximumRange(39.2f);
        shadowOf(manager).addSensor(sensor);
        MainActivity activity = PhoneApp.start();
        PhoneApp.settle();
        assertTrue(WaveServer.sensorListening);

        flick(700, 0, 30, 20);
        assertTrue(row(0), row(0).startsWith(activity.getString(R.string.result_ok)));
        assertEquals("http://localhost/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        flick(700, 30, 0, 20);
        assertTrue(row(1), row(1).startsWith(activity.getString(R.string.result_ok)));
        assertEquals("Hello", shadowOf(WaveServer.textToSpeech).getLastSpokenText());

        flick(100, 0, 30, 20);
        assertTrue(row(0), row(0).startsWith(activity.getString(R.string.result_toofast)));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    /** The text of a gesture's result row. */
    static String row(int slot) {
        return WaveServer.gestureSources[slot].getText().toString();
    }

    /**
     * A second and a half held still, then one swing of ms there and back on each axis, each axis
     * moving at every sample (a triangle of the given peak over gravity on Z), then still again.
     */
    void flick(int ms, float x, float y, float z) {
        for (int i = 0; i < 150; i++)
            event(0, 0, 0);
        for (int t = 0; t < ms; t += 10) {
            float s = t < ms / 4 ? 4f * t / ms : t < 3 * ms / 4 ? 2 - 4f * t / ms : 4f * t / ms - 4;
            event(x * s, y * s, z * s);
        }
        for (int i = 0; i < 150; i++)
            event(0, 0, 0);
        PhoneApp.idle();
    }

    void event(float x, float y, float z) {
        time += 10000000L;
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setTimestamp(time).setValues(new float[] {x, y, 9.8f + z}).build());
    }
}
