/*
 * Runs three command kinds after one app start. Kind 16 speaks its text. Kind 13 turns the static
 * WaveServer.speechActive flag off and back on, using one reused command with speechDisable
 * flipped. Kind 9 plays a sound file. Playback is counted through WaveServer.soundsPlayed, which
 * is compared against its value before the two sound runs, so counts from earlier work don't
 * change the result.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Speak (16), speech off and on (13), play a sound (9). */
@RunWith(RobolectricTestRunner.class)
public class SoundAndSpeechKindsTest {

    @Test
    public void speakTextTurnSpeechOffAndOnAndPlaySounds() throws Exception {
        PhoneApp.start();
        FlickCommand speak = command(16);
        speak.speakText = "Hello there";
        run(speak);
        assertEquals("Hello there", lastSpoken());

        assertTrue(WaveServer.speechActive);
        FlickCommand speech = command(13);
        speech.speechDisable = true;
        run(speech);
        assertFalse(WaveServer.speechActive);
        speech.speechDisable = false;
        run(speech);
        assertTrue(WaveServer.speechActive);

        ((AudioManager) WaveServer.instance.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // The MediaPlayer shadow can prepare only data sources given media info, here 300 ms long.
        // The missing file gets none, so its run adds nothing to soundsPlayed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/ding.ogg"), new ShadowMediaPlayer.MediaInfo(300, 0));
        FlickCommand sound = command(9);
        sound.data = "/sdcard/ding.ogg";
        int played = WaveServer.soundsPlayed;
        run(sound);
        sound.data = "/sdcard/no-such.ogg";  // not there: logged, nothing plays
        run(sound);
        // The count must grow by exactly one: the first file plays and the second does not.
        assertEquals(played + 1, WaveServer.soundsPlayed);
    }
}
