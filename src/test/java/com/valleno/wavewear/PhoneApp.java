/*
 * Static helpers the phone tests share to start the app and drive it as a user would. start must
 * run first, because the other helpers read the static WaveServer fields it fills. Robolectric
 * holds main-looper work until it is run, so every action is followed by idle, while await and
 * settle sleep in real time to let worker threads progress between looper runs. The microphone
 * source installed by start reads voice on every read, so a test changes what the app hears by
 * replacing that supplier.
 */
package com.valleno.wavewear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: starts the phone app as Android would and waits for the rule files to be loaded. */
final class PhoneApp {
    /**
     * No instances; everything is static.
     */
    private PhoneApp() { }

    /** Whether the microphone hears speech on its next read; quiet unless a test sets it. */
    static volatile BooleanSupplier voice = () -> false;

    /**
     * Builds and sets up MainActivity, creates the WaveServer it starts, and waits for the two shipped tags.
     * The microphone (speech control is on from the start) blocks 10 ms a read, as a real one waits for its samples.
     */
    static MainActivity start() throws Exception {
        // Storage is marked mounted before the activity and service are built, so both find
        // external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Every sample in the requested range is 30000 when voice is true and 0 otherwise;
                // voice is asked once per read, so a supplier can count the reads.
                Arrays.fill(buffer, offset, offset + size, voice.getAsBoolean() ? (short) 30000 : 0);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the reading thread can still see it and
                    // stop.
                    Thread.currentThread().interrupt();
                }
                // The full requested size is reported as read, loud or quiet.
                return size;
            }
        });
        // setup takes the activity through create, start and resume, so it asks to start the
        // service.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not run a started service, so the service is built from the intent the
        // activity asked for; getNextStartedService removes that intent from the queue.
        Robolectric.buildService(WaveServer.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        // Polls for at most 200 × 50 ms = 10 s, running the looper each time so the loaded lists
        // are posted; if two tags never arrive it returns anyway and the test's own assertions
        // fail.
        for (int i = 0; i < 200 && (WaveServer.tagList == null || WaveServer.tagList.size() < 2); i++) {
            idle();
            Thread.sleep(50);
        }
        // Runs what was posted after the last poll.
        idle();
        return activity;
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        // Runs only tasks already due; delayed tasks wait until the looper's clock moves, which
        // settle does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's worker threads finish and then runs what they posted to the main looper. */
    static void settle() throws Exception {
        // Ten rounds sleep 0.5 s in real time and move the looper clock 1 s in total, so delayed
        // posts within that second run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The listed command with this tag and description, or null. */
    static FlickCommand command(String tag, String description) {
        // Returns the first command whose tag and description both match exactly; the pair's
        // Boolean is not looked at.
        for (Pair<Boolean, FlickCommand> pair : WaveServer.commandList) {
            if (pair.second.tag.equals(tag) && pair.second.description.equals(description))
                return pair.second;
        }
        return null;
    }

    /** Runs the main looper until the app's worker threads have made condition true (10 s at most). */
    static boolean await(BooleanSupplier condition) throws Exception {
        // Polls for at most 10 s, then checks once more and returns that answer for the caller to
        // assert.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Saves a command into the database and reloads the command list and the tags from it. */
    static void save(FlickCommand command) {
        CommandDatabase.saveCommand(false, System.currentTimeMillis(), command);
        // Reloading makes WaveServer.commandList and the tags include the command; idle runs what
        // the load posted.
        CommandDatabase.loadCommands();
        idle();
    }

    /** Saves an active phone speech command of tag Echo: "say %word%" speaks the reply, as "You said %word%". */
    static void saveSayCommand(String description, String reply) {
        FlickCommand command = new FlickCommand();
        command.tag = "Echo";
        command.description = description;
        command.sensorSource = 2;
        command.startType = 16;
        command.active = true;
        // %word% is filled from the speech data, so "hello" makes the reply "You said hello", as
        // RunCommandReceiverTest checks.
        command.speechDef = "say %word%";
        command.response = reply;
        save(command);
    }

    /** Sends the RUN_CMD broadcast as another app would; speechData may be null. */
    static void runCmd(String tag, String description, String speechData) {
        Intent intent = new Intent("com.valleno.wavewear.RUN_CMD").putExtra("CMD_TAG", tag).putExtra("CMD_DESC", description);
        if (speechData != null)
            intent.putExtra("CMD_SPEECH_DATA", speechData);
        // Robolectric delivers the broadcast on the main looper, so idle is what runs the
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }
    /** Shows the Tags tab and opens the tag dialog of tag by a tap on its name. */
    static void openTag(MainActivity activity, String tag) {
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(1));
        idle();
        // Builds a fresh view for each row and taps every row whose tag matches; with no match
        // nothing is tapped.
        for (int i = 0; i < WaveServer.tagListAdapter.getCount(); i++) {
            if (((CommandRow) WaveServer.tagListAdapter.getItem(i)).tag.equals(tag))
                click(WaveServer.tagListAdapter.getView(i, null, null).findViewById(R.id.line_tag));
        }
    }

    /** In the open tag dialog, opens the command with this description in the editor by a tap on it. */
    static void openCommand(String description) {
        // The same pattern for the command list; the tag dialog must already be open, or the
        // adapter is not the one shown.
        for (int i = 0; i < WaveServer.commandListAdapter.getCount(); i++) {
            if (((FlickCommand) WaveServer.commandListAdapter.getItem(i)).description.equals(description))
                click(WaveServer.commandListAdapter.getView(i, null, WaveServer.commandListView).findViewById(R.id.cmd_line_desc));
        }
    }

    /** Taps the view. */
    static void click(View view) {
        // performClick runs the listener at once; idle runs whatever the listener posted.
        view.performClick();
        idle();
    }

    /** Presses the button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    static void press(int which) {
        // The latest dialog must be an AlertDialog, or the cast throws.
        click(alert().getButton(which));
    }

    /** Types text at the end of the field, key by key. */
    static void type(View field, String text) {
        field.requestFocus();
        ((EditText) field).setSelection(((EditText) field).length());
        // The virtual keyboard map turns each character into its down and up key events.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
            field.dispatchKeyEvent(key);
        idle();
    }

    /** Deletes the text of the field, key by key. */
    static void erase(View field) {
        field.requestFocus();
        ((EditText) field).setSelection(((EditText) field).length());
        // Each DEL pair removes the character before the cursor, which sits at the end, so the
        // loop stops once the field is empty.
        while (((EditText) field).length() > 0) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        idle();
    }

    /** Chooses the item at position in the spinner id of the command editor. */
    static void select(int id, int position) {
        ((Spinner) WaveServer.commandView.findViewById(id)).setSelection(position);
        // idle lets the spinner's selection listener run.
        idle();
    }

    /** The dialog shown last, as an alert. */
    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
