/*
 * Checks the Handheld apps tab: apps installed through WatchPhotoAndAppsTest.install are listed,
 * and each line's background colour shows whether a command is linked to the app's package and
 * whether that command is active. Taps on lines open the command editor held in static WaveServer
 * views, either prefilled for a new command or on the linked one. The helpers line, field and
 * color read those static views, so the app must be started and the list loaded first. A reload by
 * a new AppListLoaderThread picks up an app installed afterwards.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.PhoneApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P6: the Handheld apps tab lists the installed apps with their linked commands, and a tap links one. */
@RunWith(RobolectricTestRunner.class)
public class HandheldAppsTabTest {

    @Test
    public void appsShowTheirLinkedCommandsATapOpensTheLinkedOneOrANewOneWhichOnceSavedIsLinked() throws Exception {
        // The apps are installed before start, so the first load of the list includes them.
        WatchPhotoAndAppsTest.install("com.example.maps", "Maps");
        WatchPhotoAndAppsTest.install("com.example.music", "Music");
        MainActivity activity = PhoneApp.start();
        FlickCommand route = new FlickCommand();
        route.tag = "Travel";
        route.description = "Route home";
        route.active = true;
        route.pkgName = "com.example.maps";
        // Saving reloads the command list, so Maps now has a linked, active command.
        PhoneApp.save(route);

        ActionBar bar = activity.getActionBar();
        // Tab 2 is the Handheld apps tab; its list is filled by a worker thread, so the test polls
        // until the adapter is set.
        bar.selectTab(bar.getTabAt(2));
        assertTrue(PhoneApp.await(() -> WaveServer.appListView.getAdapter() != null));
        // Green marks an app with an active linked command; 0, no colour, marks an app with no
        // command.
        assertEquals(Constants.translucentGreen, color(line("Maps")));
        assertEquals(0, color(line("Music")));

        // an app without a command: a new command for it, under its name, to be saved; once saved
        // the app shows it (red: not active)
        click(line("Music"));
        // The new command is prefilled from the tapped app's label and package.
        assertEquals("Music", field(R.id.cmd_appname));
        assertEquals("com.example.music", field(R.id.cmd_pkgname));
        assertEquals(0, WaveServer.editedCommand.targetDevice);
        click(WaveServer.commandView.findViewById(R.id.cmd_save));
        // After saving, the command is listed under the app's name as both tag and description.
        FlickCommand play = PhoneApp.command("Music", "Music");
        assertNotNull(play);
        assertEquals("com.example.music", play.pkgName);
        assertEquals(Constants.translucentRed, color(line("Music")));

        // an app with a command (green: active): the command opens
        click(line("Maps"));
        assertEquals("Route home", field(R.id.cmd_description));
        // The same rowId shows that the editor holds the saved command and not a new one.
        assertEquals(PhoneApp.command("Travel", "Route home").rowId, WaveServer.editedCommand.rowId);

        // a reload of the list, with an app installed since, lists the new app too
        WatchPhotoAndAppsTest.install("com.example.notes", "Notes");
        // The count is taken before the reload so the await can expect exactly one more line.
        int listed = WaveServer.appListView.getAdapter().getCount();
        new AppListLoaderThread().start();
        assertTrue(PhoneApp.await(() -> WaveServer.appListView.getAdapter().getCount() == listed + 1));
        assertEquals("Notes", line("Notes").getText().toString());
    }

    /** The app's name on its line of the Handheld apps tab. */
    static TextView line(String label) {
        // Builds a fresh view for the matching AppEntry with getView, so its colour reflects the
        // current command list and not a stale view.
        ListAdapter apps = WaveServer.appListView.getAdapter();
        for (int i = 0; i < apps.getCount(); i++) {
            if (((AppEntry) apps.getItem(i)).label.equals(label))
                return apps.getView(i, null, WaveServer.appListView).findViewById(R.id.line_appname);
        }
        // An absent label fails the test at once instead of returning null.
        throw new AssertionError(label + " is not listed");
    }

    /** The text of a field of the command editor. */
    static String field(int id) {
        // The id must name an EditText in the editor, or the cast throws.
        return ((EditText) WaveServer.commandView.findViewById(id)).getText().toString();
    }

    static int color(TextView view) {
        // The line's background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
