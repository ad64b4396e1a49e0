/*
 * Runs a command the way the phone service runs one, without the editor. Tests build a command
 * with command, fill in only the fields its start type reads, pass it to run, and then read what
 * the app said through the TextToSpeech shadow.
 */
package com.valleno.wavewear;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

/** Test helper: a command of one start type, run as the app runs it, and what the app said aloud. */
final class CommandRun {
    private CommandRun() { }

    /**
     * Only startType is set; every other field keeps its default.
     */
    static FlickCommand command(int startType) {
        FlickCommand command = new FlickCommand();
        command.startType = startType;
        return command;
    }

    /** Runs the command through executeCommand as a flick on the phone runs it: from the service. */
    static void run(FlickCommand command) {
        // The same argument list is used for every run, so a command's outcome depends only on its
        // own fields and on WaveServer's current state.
        WaveServer.commandRunner.executeCommand(WaveServer.instance.getString(R.string.app_name), WaveServer.instance,
                WaveServer.serviceEnabled, command, 0, WaveServer.googleApiClient, null);
        // Work the command posted to the main looper runs before run returns. Work on other
        // threads may still be in progress.
        PhoneApp.idle();
    }

    static List<String> spoken() {
        // The list of everything spoken since the engine was made, in order. Callers compare its
        // size with a count taken earlier.
        return shadowOf(WaveServer.textToSpeech).getSpokenTextList();
    }

    static String lastSpoken() {
        return shadowOf(WaveServer.textToSpeech).getLastSpokenText();
    }
}
