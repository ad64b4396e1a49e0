/*
 * Matches recognised speech against the speech commands in WaveServer.commandList and runs the
 * first hit. Phrases in words are tried in order with their confidence scores; for each phrase,
 * enabled commands whose sensorSource is 2 are parsed and translated on a copy, and the first that
 * passes runs through WaveServer.commandRunner. An expired trial with no purchase gives a spoken
 * warning instead. If nothing matched, the first phrase plus a no-match message is toasted and may
 * be spoken. In every case, run ends by starting a new AudioRecordThread.
 */
package com.valleno.wavewear;

import android.annotation.SuppressLint;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Pair;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class VoiceMatchThread extends Thread {

    /**
     * words and confidences run in parallel: confidences[i] scores words.get(i), so the array must
     * be at least as long as the list.
     */
    public ArrayList words = null;
    public float[] confidences = null;

    // Constructor
    public VoiceMatchThread(ArrayList wordset, float[] scores) {
        words = wordset;
        confidences = scores;
    }

    // Run
    @Override
    public void run() {
        Pair<Boolean,FlickCommand> p = null;
        FlickCommand command = null;
        FlickCommand command2 = null;
        Pair<String, Float>[] q = null;
        String original_query = "";
        int mode = 0;
        float mu;
        boolean matched = false;
        boolean rc = false;
        int i, j;

        // Match queries in order until we find a match
        if (WaveServer.matchMode >= 1) {
            mode = 0;
        } else {
            mode = WaveServer.matchMode;
        }
        // statusText is cleared so the no-match text below is built only if it is still empty
        // after matching.
        WaveServer.speechHandled = false;
        MainActivity.statusText = "";
        for (i = 0; !matched && i < words.size(); i++) {
            original_query = (String)words.get(i);
            original_query = original_query.replaceAll("'", "\\'");
            original_query = original_query.replaceAll("\"", "\\\"");
            mu = confidences[i];
            // A negative confidence skips the phrase entirely.
            if (mu >= 0) {
                // Label lets a run command or the licence warning stop scanning commands. Setting matched
                // also stops the outer phrase loop.
                commands:
                for(j = 0; j < WaveServer.commandList.size(); j++) {
                    p = WaveServer.commandList.get(j);
                    // Entries whose first flag is false are skipped.
                    if (!p.first) {
                        continue;
                    }
                    command2 = p.second;
                    switch (command2.sensorSource) {
                        case 2:
                            // This is reset before each parse so an error flag left by an earlier
                            // command cannot block this one.
                            WaveServer.translationError = false;
                            // A null result means the phrase does not fit this command's
                            // speechDef, and the loop moves on to the next command.
                            q = MainActivity.parseQuery(command2.speechDef, original_query, mode);
                            if (q != null) {
                                // Translation is applied to a copy, not to the command held in
                                // commandList.
                                command = FlickCommand.copy(command2);
                                MainActivity.applyTranslation(command, q, mode, true);
                                if (!WaveServer.translationError) {
                                    // Commands run while the trial is not expired or a purchase
                                    // exists.
                                    if (!WaveServer.trialExpired || WaveServer.purchase != null) {
                                        rc = MainActivity.applyTranslation(command, null, mode, false);
                                        if (rc) {
                                            if (command.speechCheck) {
                                                int textSlot = Calculator.lastTextSlot;
                                                if (original_query.length() > 0) {
                                                    // The heard phrase is written into the Calculator
                                                    // text variable at lastTextSlot; an empty phrase
                                                    // leaves that variable as it is.
                                                    Calculator.variables[textSlot].value = original_query;
                                                }
                                                // Echo what we heard
                                                if (WaveServer.speechEnabled) {
                                                    // The four-argument speak call needs API 21, so
                                                    // older devices hear nothing.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                        WaveServer.textToSpeech.speak(original_query, TextToSpeech.QUEUE_ADD, null, "test");
                                                    }
                                                }
                                            }
                                            WaveServer.commandRunner.executeCommand(WaveServer.appContext.getString(R.string.app_name), WaveServer.mainActivity, WaveServer.serviceEnabled, command, 0, WaveServer.googleApiClient, null);
                                            matched = true;
                                            break commands;
                                        }
                                    } else {
                                        // License expired: say a warning message
                                        matched = true;
                                        if (WaveServer.speechEnabled && WaveServer.voiceFeedback) {
                                            String t = WaveServer.appContext.getString(R.string.about_lic_speech_expired);
                                            int textSlot = Calculator.lastTextSlot;
                                            Calculator.variables[textSlot].value = t;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                WaveServer.textToSpeech.speak(t, TextToSpeech.QUEUE_ADD, null, "test");
                                            }
                                        }
                                        break commands;
                                    }
                                }
                            }
                            // This leaves only the switch, so the next command is tried.
                            break;
                    }
                }
            }
        }
        // An empty word list produces no message.
        if (!matched && words.size() > 0) {
            if (MainActivity.statusText.length() == 0) {
                // For a first phrase "lights on", this gives "lights on. " followed by the
                // no-match string.
                MainActivity.statusText = (String)words.get(0) + ". " + WaveServer.appContext.getString(R.string.sp_err_nomatch);
            }
            if (WaveServer.mainActivity != null) {
                ToastRunnable myRunnable = new ToastRunnable(MainActivity.statusText);
                // run executes on a worker thread, so the toast is posted to the UI thread.
                WaveServer.mainActivity.runOnUiThread(myRunnable);
            }
            if (WaveServer.speechEnabled && WaveServer.voiceFeedback) {
                if (MainActivity.statusText.length() > 0) {
                    int textSlot = Calculator.lastTextSlot;
                    Calculator.variables[textSlot].value = MainActivity.statusText;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WaveServer.textToSpeech.speak(MainActivity.statusText, TextToSpeech.QUEUE_ADD, null, "test");
                }
            }
        }
        // Recording restarts after every attempt, matched or not.
        AudioRecordThread t = new AudioRecordThread();
        t.start();
    }
}
