/*
 * Sends RUN_CMD broadcasts through PhoneApp.runCmd, which runs the main looper so the receiver
 * acts, and checks each effect: a shipped Browser command starts its page, an unknown description
 * starts nothing, and a saved Echo command speaks its reply with %word% filled from the speech
 * data.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P9: another app runs a command by the RUN_CMD broadcast. */
@RunWith(RobolectricTestRunner.class)
public class RunCommandReceiverTest {

    @Test
    public void runCmdRunsTheNamedCommandIgnoresAnUnknownOneAndFillsTheReplyFromSpeechData() throws Exception {
        MainActivity activity = PhoneApp.start();
        PhoneApp.saveSayCommand("Say it", "You said %word%");

        PhoneApp.runCmd("Browser", "Open web page", null);
        assertEquals("http://localhost/", shadowOf(activity).getNextStartedActivity().getDataString());

        PhoneApp.runCmd("Browser", "Close web page", null);
        // The queue was emptied by the check above, so null means this broadcast started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PhoneApp.runCmd("Echo", "Say it", "hello");
        assertEquals("You said hello", shadowOf(WaveServer.textToSpeech).getLastSpokenText());
    }
}
