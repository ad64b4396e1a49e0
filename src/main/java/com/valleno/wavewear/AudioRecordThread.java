/*
 * Listens on the microphone for speech and hands off to speech recognition when it hears some.
 * Only one instance runs at a time, claimed through WaveServer.recordThread. It reads 16 kHz mono
 * 16-bit PCM and counts samples whose magnitude is above WaveServer.speechBarrier. First it waits
 * for a few quiet reads, then for loud ones. On speech it releases the recorder and posts
 * SpeechStarter to the UI thread. Read failures, camera use, stop and restart flags all end the
 * loop; the failure path starts a fresh thread itself. Every exit releases the recorder and audio
 * focus.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordThread extends Thread {
        public void run() {

            // Cancels any pending task before listening starts; any failure, such as a null task,
            // is ignored.
            try { WaveServer.pendingTask.cancel(); } catch(Exception e) {}

            // This minimum size, reported for 16 kHz mono 16-bit capture, is both the recorder
            // buffer and the normal read length.
            int bufferSize = AudioRecord.getMinBufferSize(16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT );

            try {

                // Only one recording thread at a time
                if( WaveServer.recordThread != null ) return;
                // Every exit path clears this slot again so that a later thread can pass the guard
                // above.
                WaveServer.recordThread = this;


                try {
                    // Each run starts in the silence-waiting phase with no pause pending and no
                    // suspensions counted.
                    WaveServer.awaitingSilence = true;
                    WaveServer.listenPaused = false;
                    WaveServer.pauseUntil = 0;

                    WaveServer.suspendCount = 0;

                    WaveServer.audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                            16000,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize);

                    int state = WaveServer.audioRecord.getState();
                    // A recorder that failed to initialise is released, and the thread ends
                    // without retrying or checking restartListening.
                    if (state != AudioRecord.STATE_INITIALIZED) {
                        try {
                            WaveServer.audioRecord.stop();
                            WaveServer.audioRecord.release();
                        } catch (Exception ex) { }
                        WaveServer.recordThread = null;

                        return;
                    }
                }
                catch( Exception e ) {
                    try {
                        WaveServer.audioRecord.stop();
                        WaveServer.audioRecord.release();
                    } catch (Exception ex) { }
                    WaveServer.recordThread = null;

                    return;
                }


                // speechActive is set true here; OptionsFragment colours the speech button green
                // from it.
                WaveServer.audioRecord.startRecording();
                WaveServer.speechActive = true;

                try {
                    if (WaveServer.audioManager == null)
                        WaveServer.audioManager = (AudioManager) WaveServer.instance.getSystemService(Context.AUDIO_SERVICE);
                    // Focus is requested on the system stream; if the request fails, listening
                    // goes on anyway.
                    WaveServer.audioManager.requestAudioFocus(WaveServer.focusListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
                } catch (Exception e) { }

                WaveServer.listenEnabled = true;
                WaveServer.silentCount = 0;
                WaveServer.loudCount = 0;

                // The loop ends on a stop or restart request, or when recordThread is cleared
                // elsewhere. It also ends when any of the three camera active flags is set.
                while( !WaveServer.stopListening && WaveServer.recordThread != null && !WaveServer.restartListening &&
                        ( CommandRunner.cameraState == null || ( !CommandRunner.cameraState.active[0] && !CommandRunner.cameraState.active[1] && !CommandRunner.cameraState.active[2] ) ) ) {

                    // While waiting for silence, each read covers three buffers, so one quiet
                    // check spans three times as many samples.
                    short[] buffer = WaveServer.awaitingSilence ? new short[bufferSize*3] : new short[bufferSize];

                    int readSize = WaveServer.awaitingSilence ? WaveServer.audioRecord.read(buffer, 0, bufferSize * 3) :
                            WaveServer.audioRecord.read(buffer, 0, bufferSize);

                    // A read of zero or fewer samples counts as a failure; a successful read
                    // resets readFailures to 0. The counter is static, so it carries over from one
                    // thread to the next.
                    if (readSize <= 0) {
                        // After more than ten consecutive failures this thread gives up and
                        // restarts speech recognition instead of starting another record thread.
                        // Either way the recorder is released first.
                        if (WaveServer.readFailures > 10) {
                            // Counting from 0, the twelfth failed read in a row reaches this
                            // branch. Each earlier failure raised the counter by one and started a
                            // new thread.
                            MainActivity.stopSpeechRecognition();
                            try {
                                WaveServer.audioRecord.stop();
                                WaveServer.audioRecord.release();
                            } catch (Exception e) { }
                            try {
                                WaveServer.audioManager.abandonAudioFocus(WaveServer.focusListener);
                            } catch (Exception e) {
                            }
                            WaveServer.recordThread = null;
                            MainActivity.startSpeechRecognition();

                            return;
                        }
                        else {
                            // Retry path: releases the recorder, waits 200 ms, waits for the
                            // camera, then starts a replacement thread.
                            WaveServer.readFailures++;
                            try {
                                WaveServer.audioRecord.stop();
                                WaveServer.audioRecord.release();
                            } catch (Exception e) { }

                            try { sleep( 200 ); } catch( Exception e ) { }

                            // Wait until the camera no longer holds the microphone
                            if( CommandRunner.cameraState != null ) {
                                // Polls once a second. It gives up early if a stop is requested or
                                // recordThread is cleared.
                                while( ( CommandRunner.cameraState.active[0] || CommandRunner.cameraState.active[1] || CommandRunner.cameraState.active[2] ) && !WaveServer.stopListening && WaveServer.recordThread != null ) {
                                    try {
                                        sleep(1000);
                                    } catch (Exception e) { }
                                }
                            }

                            try {
                                WaveServer.audioManager.abandonAudioFocus(WaveServer.focusListener);
                            } catch (Exception e) {
                            }

                            WaveServer.recordThread = null;

                            // The slot is cleared above so that the new thread's single-instance
                            // guard does not return at once.
                            if( !WaveServer.stopListening )
                                new AudioRecordThread().start();
                            return;
                        }
                    }
                    else
                        WaveServer.readFailures = 0;

                    // && binds tighter than ||, so alwaysListen or listenOverride alone let the
                    // read through. Otherwise four things must all hold: no text-to-speech is
                    // playing, listening is enabled, either speech flag is set, and suspendCount
                    // is at most 0.
                    if (WaveServer.alwaysListen || WaveServer.listenOverride || (WaveServer.textToSpeech == null || !WaveServer.textToSpeech.isSpeaking()) && WaveServer.listenEnabled && (WaveServer.speechAllowed || WaveServer.wearSpeechAllowed) && WaveServer.suspendCount <= 0) {
                        if (!WaveServer.alwaysListen && !WaveServer.listenOverride && WaveServer.listenPaused) {
                            // The first read seen while paused sets a deadline 500 ms ahead. Reads
                            // are discarded until it passes, then the pause clears.
                            if (WaveServer.pauseUntil == 0)
                                WaveServer.pauseUntil = System.currentTimeMillis() + 500;
                            else if (WaveServer.pauseUntil <= System.currentTimeMillis()) {
                                WaveServer.listenPaused = false;
                                WaveServer.pauseUntil = 0;
                                // After a pause, listening starts again from the silence-waiting
                                // phase.
                                WaveServer.awaitingSilence = true;
                            }
                        } else {
                            if (WaveServer.awaitingSilence) {
                                // Wait for a few silent reads before listening for speech
                                int readSignal = 0;
                                // Counts samples across the whole buffer whose magnitude is above
                                // speechBarrier.
                                for (int m = 0; m < buffer.length; m++) {
                                    if (Math.abs(buffer[m]) > WaveServer.speechBarrier)
                                        readSignal++;
                                }

                                if (readSignal <= 0) {
                                    WaveServer.loudCount = 0;
                                    WaveServer.silentCount++;
                                    // Needs three quiet reads before the phase ends. A read with 1
                                    // to 10 loud samples neither counts toward them nor resets the
                                    // count; more than 10 resets it.
                                    if (WaveServer.silentCount > 2) {
                                        WaveServer.silentCount = 0;
                                        WaveServer.awaitingSilence = false;
                                    }
                                }
                                else if (readSignal > 10)
                                    WaveServer.silentCount = 0;
                            }
                            else {
                                int readSignal = 0;
                                for (int cnt = 0; cnt < buffer.length; cnt++) {
                                    if (Math.abs(buffer[cnt]) > WaveServer.speechBarrier)
                                        readSignal++;
                                }
                                // A read with more than 10 loud samples counts as loud. Any
                                // quieter read resets the streak and is skipped.
                                if (readSignal > 10) {
                                    WaveServer.loudCount++;
                                    WaveServer.silentCount = 0;
                                } else {
                                    WaveServer.loudCount = 0;
                                    continue;
                                }

                                // Speech triggers on the second loud read in a row, or on one read
                                // with more than 80 loud samples. Reads of 50 then 30 trigger on
                                // the second; a single read of 120 triggers at once.
                                if (WaveServer.loudCount <= 1 && readSignal <= 80)
                                    continue;

                                WaveServer.loudCount = 0;

                                // Speech detected: free the microphone and hand over to speech recognition
                                try {
                                    WaveServer.audioRecord.stop();
                                    WaveServer.audioRecord.release();

                                    // Waits 100 ms after releasing the microphone before asking
                                    // the UI thread to start recognition.
                                    sleep(100);
                                } catch (Exception e) {
                                }
                                WaveServer.speechCount = 0;

                                WaveServer.speechStartTime = System.currentTimeMillis();
                                WaveServer.speechCount = 0;
                                // SpeechStarter runs on the UI thread through mainActivity.
                                WaveServer.mainActivity.runOnUiThread(new SpeechStarter ());

                                try {
                                    WaveServer.audioManager.abandonAudioFocus(WaveServer.focusListener);
                                } catch (Exception ex) {
                                }

                                WaveServer.recordThread = null;

                                // This return, like the earlier ones, leaves run before the
                                // restartListening check at the end.
                                return;
                            }
                        }
                    }
                }

                // Normal loop exit consumes the stop request. A later thread would otherwise quit
                // at once, because the loop tests stopListening.
                WaveServer.stopListening = false;

                if( WaveServer.speechRecognizer != null ) {
                    try {
                        // Any existing recogniser is destroyed and cleared when listening stops
                        // this way.
                        WaveServer.speechRecognizer.destroy();
                        WaveServer.speechRecognizer = null;
                    }
                    catch( Exception e ) {}
                }

                try {
                    WaveServer.audioRecord.stop();
                    WaveServer.audioRecord.release();
                } catch (Exception e) {
                }

                try {
                    WaveServer.audioManager.abandonAudioFocus(WaveServer.focusListener);
                } catch (Exception e) { }

                WaveServer.recordThread = null;

            } catch( Exception e ) {
                // Any exception inside the main block lands here. The recorder and focus are
                // released, then the restart check below still runs.
                try {
                    WaveServer.audioRecord.stop();
                    WaveServer.audioRecord.release();
                } catch (Exception ex) { }

                try {
                    WaveServer.audioManager.abandonAudioFocus(WaveServer.focusListener);
                } catch (Exception ex) { }

                WaveServer.recordThread = null;
            }

            // Cleared on every path that reaches here, before a restart, so that the new thread
            // can claim the slot.
            WaveServer.recordThread = null;

            // The restart flag is consumed so that only one replacement thread is started per
            // request.
            if( WaveServer.restartListening ) {
                WaveServer.restartListening = false;
                new AudioRecordThread().start();
            }
        }
    }
