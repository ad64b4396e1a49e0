/*
 * Exercises the phone app's Tags tab through its real views. Helpers open a tag's dialog by
 * tapping its list row, press Apply, toggle Active, and import a rule file through FileDialog;
 * stored then reads the results from WaveServer.database. The app keeps static state, so the whole
 * scenario is one test, and each step builds on the tags the step before left behind: Speech
 * becomes Talk and is then used for the name clash. Every click is followed by PhoneApp.settle or
 * idle, so queued main-looper work such as building dialogs and refreshing lists finishes before
 * the next lookup.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TagsTabTest {

    /**
     * One run of the app (its classes keep static state): the tag dialog's Apply saves each kind of
     * edit and shows its two warnings; Import loads a picked rule file; the notification-access
     * prompt opens on the first activation of a media-key tag only.
     */
    @Test
    public void tagDialogSavesAndWarnsImportLoadsAndTheAccessPromptOpensOnce() throws Exception {
        MainActivity activity = tagsTab();

        // Only the Active box changed
        openTag("Speech");
        dialogView(R.id.tag_active).performClick();
        apply();
        // stored returns the column as text, so the flag is compared with "0" rather than 0.
        assertEquals("0", stored("SELECT Active FROM OneCommand WHERE Tag = ?", "Speech"));

        // Renamed, with its Active box ticked
        openTag("Speech");
        ((EditText) dialogView(R.id.tag_name)).setText("Talk");
        dialogView(R.id.tag_active).performClick();
        apply();
        assertEquals("1", stored("SELECT Active FROM OneCommand WHERE Tag = ?", "Talk"));
        // The rename moves the row, leaving nothing under the old tag.
        assertNull(stored("SELECT Active FROM OneCommand WHERE Tag = ?", "Speech"));

        // A command copied in the tag dialog
        openTag("Browser");
        // rowIn searches the dialog's own command list here, not the tag list. Ticking the row's
        // check box selects that command for Copy.
        rowIn(WaveServer.commandListView, R.id.cmd_line_desc, "Open web page").findViewById(R.id.line_check).performClick();
        dialogView(R.id.tag_copy).performClick();
        PhoneApp.idle();
        // Copy asks for confirmation. Its positive button makes the copy, and only Apply then
        // stores it, which gives the tag its second command.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PhoneApp.idle();
        apply();
        assertEquals("2", stored("SELECT COUNT(*) FROM OneCommand WHERE Tag = ?", "Browser"));
        assertEquals("1", stored("SELECT COUNT(*) FROM OneCommand WHERE Description = ?",
                activity.getString(R.string.copy_cmd_prefix) + " Open web page"));

        // A new tag with no commands, then a rename to a name already taken
        tabView(R.id.butt_add).performClick();
        PhoneApp.idle();
        ((EditText) dialogView(R.id.tag_name)).setText("Empty");
        apply();
        // Apply on a tag with no commands shows a dialog with this title.
        assertShown(activity.getString(R.string.no_tag_cmd_title));
        openTag("Talk");
        ((EditText) dialogView(R.id.tag_name)).setText("browser");
        apply();
        // "browser" clashes with the existing tag Browser although the case differs. The rename is
        // refused, so Talk keeps its one command.
        assertShown(activity.getString(R.string.clash_tag_title));
        assertEquals("1", stored("SELECT COUNT(*) FROM OneCommand WHERE Tag = ?", "Talk"));

        // Import of a rule file picked in the file dialog; its result path and its int values are
        // stored, and in a group of single values only the placeholder is marked as text
        importRuleFile("<command tag=\"Maps\" description=\"Open map\" date=\"2026-02-01\" starttype=\"activity\""
                + " active=\"active\" action=\"android.intent.action.VIEW\" data=\"geo:0,0\" resultpath=\"maps.txt\">"
                + "<extras type=\"int\"><extra name=\"zoom\" value=\"%level%\" /><extra name=\"tilt\" value=\"5\" /></extras></command>"
                + "<command tag=\"Media\" description=\"Play or pause\" date=\"2026-02-01\" starttype=\"key\""
                + " key=\"79\" active=\"no\" />");
        assertEquals("geo:0,0", stored("SELECT Data FROM OneCommand WHERE Tag = ?", "Maps"));
        assertEquals("maps.txt", stored("SELECT ResultPath FROM OneCommand WHERE Tag = ?", "Maps"));
        // Pair's toString shows both fields, and the list keeps the order of the extras in the
        // file.
        assertEquals("[Pair{105 0}, Pair{5 0}]", PhoneApp.command("Maps", "Open map").extraTypes.toString());
        assertEquals("[Pair{zoom %level%}, Pair{tilt 5}]", PhoneApp.command("Maps", "Open map").extraValues.toString());
        // The imported tag must appear as a row of the tag list, not only in the database.
        assertNotNull(rowIn(WaveServer.tagListView, R.id.line_tag, "Maps"));

        // The media key's tag switched on, off and on again: the prompt opens the first time only
        toggleActive("Media");
        // The first activation of a tag whose command is a key opens the notification-access
        // dialog. The negative button dismisses it.
        assertNotNull(WaveServer.notifAccessDialog);
        WaveServer.notifAccessDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        PhoneApp.idle();
        toggleActive("Media");
        toggleActive("Media");
        assertEquals("1", stored("SELECT Active FROM OneCommand WHERE Tag = ?", "Media"));
        // The later off and on toggles leave the dialog field null, so the prompt was not opened
        // again.
        assertNull(WaveServer.notifAccessDialog);

        // The file dialog started at a folder that is gone, with no /sdcard/ to fall back to either
        Intent gone = new Intent(activity, FileDialog.class).putExtra("START_PATH", new File(WaveServer.startDir, "gone").getPath());
        FileDialog dialog = Robolectric.buildActivity(FileDialog.class, gone).setup().get();
        // The shown path still ends in /sdcard/, although neither the start folder nor /sdcard/
        // exists.
        assertTrue(((TextView) dialog.findViewById(R.id.path)).getText().toString().endsWith("/sdcard/"));
    }

    /** Starts the app and opens its Tags tab. */
    static MainActivity tagsTab() throws Exception {
        MainActivity activity = PhoneApp.start();
        // Tab index 1 is the one tabView reads through WaveServer.rootViews[1].
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        PhoneApp.settle();
        return activity;
    }

    static View tabView(int id) {
        return WaveServer.rootViews[1].findViewById(id);
    }

    static View dialogView(int id) {
        // This works only while WaveServer.tagDialog is set, that is, after openTag or the add
        // button has opened a dialog.
        return WaveServer.tagDialog.findViewById(id);
    }

    /** Taps the tag's name in the Tags tab, which opens its tag dialog. */
    static void openTag(String tag) throws Exception {
        // The click goes to the tag's text view inside the row, and that click opens the dialog.
        rowIn(WaveServer.tagListView, R.id.line_tag, tag).findViewById(R.id.line_tag).performClick();
        PhoneApp.settle();
    }

    static void apply() throws Exception {
        dialogView(R.id.tag_apply).performClick();
        PhoneApp.settle();
    }

    /** Ticks the tag's row and clicks the tab's Active button. */
    static void toggleActive(String tag) throws Exception {
        rowIn(WaveServer.tagListView, R.id.line_tag, tag).findViewById(R.id.line_check).performClick();
        tabView(R.id.butt_active).performClick();
        PhoneApp.settle();
    }

    /** The list row whose text view textId shows text, after the list has been laid out. */
    static View rowIn(ListView list, int textId, String text) throws Exception {
        // A ListView creates its child rows only in layout, so the root is measured and laid out
        // at a fixed 480 by 800 first.
        PhoneApp.settle();
        ViewGroup root = (ViewGroup) list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Only rows laid out within that height are children. A row below it gives null, and the
        // first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString()))
                return list.getChildAt(i);
        }
        return null;
    }

    /** Writes a rule file into the import's start folder, then clicks Import, picks it and selects it. */
    static void importRuleFile(String commands) throws Exception {
        // The file goes into WaveServer.startDir, where the picker opens, so it appears in the
        // picker's list.
        File file = new File(WaveServer.startDir, "import-test.xml");
        try (FileWriter out = new FileWriter(file)) {
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rules>" + commands + "</rules>\n");
        }
        MainActivity activity = WaveServer.mainActivity;
        tabView(R.id.butt_import).performClick();
        // Import starts the picker by intent. The shadow records the intent instead of launching
        // it, and the dialog is built from that same intent, so it opens where Import asked.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        FileDialog dialog = Robolectric.buildActivity(FileDialog.class, picker).setup().get();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is a Map whose "key" entry holds the file name shown.
            if (file.getName().equals(((Map) list.getItemAtPosition(i)).get("key")))
                shadowOf(list).performItemClick(i);
        }
        dialog.findViewById(R.id.fdButtonSelect).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's result code and intent are fed back to the activity as the answer to the
        // picker's intent, which runs the import.
        shadowOf(activity).receiveResult(picker, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        PhoneApp.settle();
    }

    static void assertShown(String title) {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Only the most recent dialog is checked; it must still be showing and carry this exact
        // title.
        assertTrue(shown.isShowing());
        assertEquals(title, shadowOf(shown).getTitle().toString());
    }

    /** The first column of the first row the query gives, or null. */
    static String stored(String sql, String... args) {
        try (Cursor cursor = WaveServer.database.rawQuery(sql, args)) {
            // This gives null when the query returns no rows. Counts come back as text, so they
            // are compared as strings.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
