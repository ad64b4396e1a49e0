/*
 * Works the command editor the way a user does, through views and dialogs, inside one app start.
 * Each step depends on the state the previous one left behind, so the steps cannot be reordered.
 * Every save is checked against the OneCommand table through stored. The tag dialog and the Tags
 * tab are checked through their adapters. The last steps close and reload the database, including
 * a reload after the command table was dropped.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.PhoneApp.alert;
import static com.valleno.wavewear.PhoneApp.click;
import static com.valleno.wavewear.PhoneApp.erase;
import static com.valleno.wavewear.PhoneApp.press;
import static com.valleno.wavewear.PhoneApp.select;
import static com.valleno.wavewear.PhoneApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The command editor's common part, as a user works it from the Tags tab (one app start: the app keeps static state). */
@RunWith(RobolectricTestRunner.class)
public class CommandEditorTest {

    @Test
    public void commandsAreMadeChecksRefuseEditsSaveInPlaceCloseDropsAndTryRunsTheEdits() throws Exception {
        MainActivity activity = PhoneApp.start();
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(2));
        // Pending UI work from the tab change runs before the tag dialog is opened.
        PhoneApp.settle();

        // A new command in the existing tag Browser: the empty tag is refused, then the
        // duplicate-tag dialog says what its button does (add the command to the tag).
        PhoneApp.openTag(activity, "Browser");
        // The open tag dialog's Add opens the editor, whose root view is then taken from
        // WaveServer.commandView.
        click(WaveServer.tagDialog.findViewById(R.id.tag_add));
        View editor = WaveServer.commandView;
        type(editor.findViewById(R.id.cmd_description), "News");
        erase(editor.findViewById(R.id.cmd_tag));
        click(editor.findViewById(R.id.cmd_save));
        // The refusal leaves the editor open, so the tag can be typed again in the same dialog.
        assertEquals(activity.getString(R.string.cmd_notag), ShadowToast.getTextOfLatestToast());
        assertTrue(WaveServer.editDialog.isShowing());
        type(editor.findViewById(R.id.cmd_tag), "Browser");
        click(editor.findViewById(R.id.cmd_save));
        // Saving into a tag that already exists asks first; the button labels show what each
        // choice does.
        AlertDialog duplicate = alert();
        assertEquals("Add", duplicate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", duplicate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel returns to the editor and stores nothing. The next save asks the same question
        // again.
        assertTrue(WaveServer.editDialog.isShowing());
        click(editor.findViewById(R.id.cmd_save));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(WaveServer.editDialog.isShowing());
        // Exactly one row, which shows that the cancelled save stored nothing and Add stored once.
        assertEquals(1, stored("Browser", "News").size());
        // The open tag dialog follows the save: the new command is listed there.
        assertTrue(rowsShown().contains("News"));
        // The row id is kept so a later save can be shown not to move this command.
        long news = stored("Browser", "News").get(0).rowId;

        // A new command in a new tag: source, gesture, start type, app from the picker, a category
        // and an extra, all kept; the earlier save's tag match does not bring the duplicate dialog.
        click(activity.findViewById(R.id.butt_add));
        type(WaveServer.tagInput, "Music");
        click(WaveServer.tagDialog.findViewById(R.id.tag_add));
        editor = WaveServer.commandView;
        type(editor.findViewById(R.id.cmd_description), "Play");
        // Toggles the active box, which the stored command later shows as true.
        click(editor.findViewById(R.id.cmd_active));
        select(R.id.cmd_mode, 1);
        // Choosing source 1 reloads the gesture spinner, which then holds 12 gestures.
        assertEquals(12, WaveServer.gestureSpinner.getCount());
        select(R.id.cmd_gesture, 10);
        select(R.id.cmd_target, 1);
        // The app name field is opened with a raw touch-down event rather than a click. idle lets
        // the picker dialog come up before its list is read.
        editor.findViewById(R.id.cmd_appname).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PhoneApp.idle();
        ListView apps = (ListView) WaveServer.pickerDialog.findViewById(R.id.list_handheld_apps);
        // Picking the first app closes the picker (WaveServer.pickerDialog becomes null). The
        // stored pkgName is this app's own package, the first row listed.
        click(apps.getAdapter().getView(0, null, apps).findViewById(R.id.line_appname));
        assertNull(WaveServer.pickerDialog);
        click(editor.findViewById(R.id.cmd_categories));
        AlertDialog categories = WaveServer.categoryDialog;
        type(categories.findViewById(R.id.cat_input), "android.intent.category.DEFAULT");
        click(categories.findViewById(R.id.cat_add));
        click(categories.findViewById(R.id.cat_ok));
        click(editor.findViewById(R.id.cmd_extras));
        AlertDialog extras = WaveServer.settingsDialog;
        // Each extra_add adds a row to the extra list. Tapping a row's value field opens the value
        // dialog, WaveServer.itemDialog.
        click(extras.findViewById(R.id.extra_add));
        View extra = ((ListView) extras.findViewById(R.id.extra_list)).getChildAt(0);
        type(extra.findViewById(R.id.line_key), "page");
        click(extra.findViewById(R.id.line_val));
        View value = ((ListView) WaveServer.itemDialog.findViewById(R.id.value_items)).getChildAt(0);
        type(value.findViewById(R.id.line_val), "home");
        click(WaveServer.itemDialog.findViewById(R.id.value_ok));
        click(extras.findViewById(R.id.extra_add));
        extra = ((ListView) extras.findViewById(R.id.extra_list)).getChildAt(1);
        type(extra.findViewById(R.id.line_key), "tabs");
        click(extra.findViewById(R.id.line_val));
        // value_list turns the second extra into a list. value_add then gives it a second row, so
        // the mail and news rows exist.
        click(WaveServer.itemDialog.findViewById(R.id.value_list));
        click(WaveServer.itemDialog.findViewById(R.id.value_add));
        ListView tabs = (ListView) WaveServer.itemDialog.findViewById(R.id.value_items);
        type(tabs.getChildAt(0).findViewById(R.id.line_val), "mail");
        type(tabs.getChildAt(1).findViewById(R.id.line_val), "news");
        // The rows, bound again as the lists are laid out, keep one text watcher a field.
        ListView keys = (ListView) extras.findViewById(R.id.extra_list);
        // More than one watcher on a field would mean a rebind stacked another listener on it.
        assertEquals(1, watchers(tabs.getChildAt(1).findViewById(R.id.line_val)));
        assertEquals(1, watchers(keys.getChildAt(1).findViewById(R.id.line_key)));
        assertEquals(1, watchers(keys.getChildAt(0).findViewById(R.id.line_val)));
        // The dialogs are confirmed from the inside out: value, then extras, then the editor's
        // save.
        click(WaveServer.itemDialog.findViewById(R.id.value_ok));
        click(extras.findViewById(R.id.extra_ok));
        click(editor.findViewById(R.id.cmd_save));
        assertFalse(WaveServer.editDialog.isShowing());
        FlickCommand play = stored("Music", "Play").get(0);
        assertTrue(play.active);
        assertEquals(1, play.sensorSource);
        assertEquals(10, play.flickType);
        assertEquals(1, play.startType);
        assertEquals(activity.getPackageName(), play.pkgName);
        assertEquals("[android.intent.category.DEFAULT]", play.categories.toString());
        assertEquals("page", play.extraValues.get(0).first);
        assertEquals("home", play.extraValues.get(0).second);
        // extraTypes holds one pair per extra, in the order added. Index 1 is the tabs list.
        assertEquals(new Pair<>(8, 2), play.extraTypes.get(1));
        // The list extra keeps its values in the order they were typed, each paired with its key.
        assertEquals("[Pair{tabs mail}, Pair{tabs news}]", play.extraValues.get(1).second.toString());
        assertTrue(tagsShown().contains("Music"));
        // A command saved before keeps its row when another is saved.
        assertEquals(news, stored("Browser", "News").get(0).rowId);

        // An existing command with only its gesture changed is saved in place; reopened from the
        // same tag dialog it shows the new gesture, and a description set without key events (as
        // an on-screen keyboard sets it) is saved in the same one row.
        PhoneApp.openTag(activity, "Browser");
        PhoneApp.openCommand("Open web page");
        select(R.id.cmd_gesture, 4);
        click(WaveServer.commandView.findViewById(R.id.cmd_save));
        // Still one row after a gesture-only change, so the save updated the row instead of
        // inserting a new one.
        List<FlickCommand> web = stored("Browser", "Open web page");
        assertEquals(1, web.size());
        assertEquals(4, web.get(0).flickType);
        PhoneApp.openCommand("Open web page");
        assertTrue(WaveServer.editDialog.isShowing());
        // Reopened, the editor shows the stored gesture, which shows the row was reread rather
        // than a cached copy used.
        assertEquals(4, WaveServer.gestureSpinner.getSelectedItemPosition());
        WaveServer.descriptionField.setText("Open web page today");
        click(WaveServer.commandView.findViewById(R.id.cmd_save));
        assertFalse(WaveServer.editDialog.isShowing());
        // The old description's row is gone and the new one has taken its place, so the count
        // stays at one.
        assertEquals(0, stored("Browser", "Open web page").size());
        assertEquals(1, stored("Browser", "Open web page today").size());

        // Close with typed changes asks; "Keep editing" keeps the editor, "Drop changes" closes it
        // and the stored command stays as it was.
        PhoneApp.openCommand("Open web page today");
        // type appends to the field's text, so the description becomes "Open web page today now".
        type(WaveServer.descriptionField, " now");
        click(WaveServer.commandView.findViewById(R.id.cmd_close));
        AlertDialog close = alert();
        assertEquals("Drop changes", close.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Keep editing", close.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(WaveServer.editDialog.isShowing());
        click(WaveServer.commandView.findViewById(R.id.cmd_close));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(WaveServer.editDialog.isShowing());
        // Dropping the changes leaves the stored row under its old description.
        assertEquals(1, stored("Browser", "Open web page today").size());
        assertEquals(0, stored("Browser", "Open web page today now").size());

        // Try runs the command as the views show it, without saving it.
        PhoneApp.openCommand("Open web page today");
        // The package is typed into the view only, without saving.
        type(WaveServer.pkgNameEdit, "com.example.browser");
        click(WaveServer.commandView.findViewById(R.id.cmd_try));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://localhost/", started.getDataString());
        // The started intent takes its package from the field as it is now, while the action and
        // data come from the command.
        assertEquals("com.example.browser", started.getPackage());
        // The stored row still has an empty package: Try did not save.
        assertEquals("", stored("Browser", "Open web page today").get(0).pkgName);
        // Dismissing the dialog directly closes it without the Close button, so the close prompt
        // does not come up.
        WaveServer.editDialog.dismiss();

        // Moved to a new tag by its Tag field: the Tags tab shows the new tag, and after a reload
        // the command is listed under that tag alone.
        PhoneApp.openCommand("Open web page today");
        // The old tag is erased before typing, because type would otherwise append to it.
        erase(WaveServer.tagField);
        type(WaveServer.tagField, "Web");
        click(WaveServer.commandView.findViewById(R.id.cmd_save));
        assertTrue(tagsShown().contains("Web"));
        // Closing and reloading rereads everything from disk, which shows that the move was stored
        // and not only displayed.
        WaveServer.database.close();
        CommandDatabase.loadDatabase(WaveServer.instance);
        PhoneApp.settle();
        assertNotNull(PhoneApp.command("Web", "Open web page today"));
        assertNull(PhoneApp.command("Browser", "Open web page today"));

        // A database whose upgrade fails on a reopen (its command table is gone) is rebuilt from the
        // rule files: the listed commands take the rows they were saved in.
        WaveServer.database.execSQL("DROP TABLE OneCommand");
        WaveServer.database.close();
        CommandDatabase.loadDatabase(WaveServer.instance);
        PhoneApp.settle();
        // The row id read from the database equals the row id of the listed command.
        assertEquals(stored("Browser", "Open web page").get(0).rowId, PhoneApp.command("Browser", "Open web page").rowId);
    }

    /** The commands the database holds under tag and description. */
    static List<FlickCommand> stored(String tag, String description) {
        List<FlickCommand> commands = new ArrayList<FlickCommand>();
        // Tag and description are bound as arguments. A missing match gives an empty list, and a
        // duplicate gives more than one entry.
        Cursor cursor = WaveServer.database.rawQuery("SELECT * FROM OneCommand WHERE Tag = ? AND Description = ?", new String[] {tag, description});
        while (cursor.moveToNext())
            commands.add(CommandDatabase.readCommand(cursor));
        cursor.close();
        return commands;
    }

    /** The number of text watchers on a text field. */
    static int watchers(View field) {
        // The field must be a TextView; the count comes from Robolectric's shadow of it.
        return shadowOf((TextView) field).getWatchers().size();
    }

    /** The commands the open tag dialog lists. */
    static List<String> rowsShown() {
        List<String> rows = new ArrayList<String>();
        // Reads the adapter in display order. Each item must be a FlickCommand, or the cast
        // throws.
        for (int i = 0; i < WaveServer.commandListAdapter.getCount(); i++)
            rows.add(((FlickCommand) WaveServer.commandListAdapter.getItem(i)).description);
        return rows;
    }

    /** The tags the Tags tab lists. */
    static List<String> tagsShown() {
        List<String> tags = new ArrayList<String>();
        // Each item must be a CommandRow; its tag field is what the Tags tab shows.
        for (int i = 0; i < WaveServer.tagListAdapter.getCount(); i++)
            tags.add(((CommandRow) WaveServer.tagListAdapter.getItem(i)).tag);
        return tags;
    }
}
