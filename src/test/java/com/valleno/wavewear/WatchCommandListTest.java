/*
 * Runs one long scenario that shares the watch and phone apps' static state from start to end. A
 * command saved on the phone for the watch appears in the watch's activation list and command
 * entries after a relaunch. Taps on its tag page then switch the tag off and on. The watch row and
 * command change at once, and the phone's stored Active value follows later. The page colour is
 * read by drawing the watch window, the phone state from its database and Tags tab. Last, with no
 * phone screen open, a tap must make the phone send fresh records.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchCommandListTest {

    @Test
    public void aWatchCommandSavedOnThePhoneShowsOnTheWatchsGridAndATapOnItsTagSwitchesItOnBoth() throws Exception {
        // The activation list must start empty, so the Walk row found later can only come from the
        // command saved next.
        ActivityController<MainWearActivity> watch = WatchApp.start();
        assertEquals(0, WearServer.activationList.size());

        // The returned command's rowId is matched against the watch's copy, which proves the watch
        // got this record.
        FlickCommand saved = WatchApp.watchCommand("Walk", "Open the alarms", 1);
        // Each relaunch gives a new controller, so watch is reassigned and later colour reads draw
        // the live activity.
        watch = WatchApp.relaunch(watch);

        assertEquals(1, WearServer.activationList.size());
        CommandRow walk = WearServer.activationList.get(0);
        assertEquals("Walk", walk.tag);
        assertTrue(walk.active);
        assertEquals(1, walk.count);
        // The row's startIndex points into commandEntries, and the command is the pair's second
        // element.
        FlickCommand received = WearServer.commandEntries.get(walk.startIndex).second;
        assertEquals(saved.rowId, received.rowId);
        assertEquals("com.example.clock", received.pkgName);
        assertEquals("com.example.clock.Alarms", received.componentClass);
        assertEquals(1, received.startType);

        // With the stub pager's (row, column) order this shows row 0, column 1, the page after the
        // tag page.
        WearServer.wearPager.setCurrentItem(0, 1);
        PhoneApp.idle();
        TextView page = (TextView) WearServer.wearPager.getChildAt(0);
        assertEquals("Open the alarms\nRoll X clock\nWatch", page.getText().toString());

        // the tag's page shows the active tag's green; a tap switches it off on the watch, then on the phone
        assertEquals(0xFF2E7D32, tagPageColour(watch));
        // The tap changes the watch's row and command at once, with no waiting; the phone is only
        // awaited afterwards.
        WearServer.wearPager.getChildAt(0).performClick();
        assertFalse(walk.active);
        assertFalse(received.active);
        assertEquals(0xFF616161, tagPageColour(watch));
        WatchApp.await("the phone saves the tag off", () -> "0".equals(activeStored()));
        watch = WatchApp.relaunch(watch);
        // After the tag goes off, the Tags tab row has a background colour of 0, unlike the green
        // it gets when the tag is on.
        assertEquals(0, tagRowColour());
        assertFalse(WearServer.activationList.get(0).active);
        assertEquals(0xFF616161, tagPageColour(watch));

        // a second tap switches it back on
        WearServer.wearPager.getChildAt(0).performClick();
        WatchApp.await("the phone saves the tag on", () -> "1".equals(activeStored()));
        watch = WatchApp.relaunch(watch);
        assertEquals(Constants.translucentGreen, tagRowColour());
        assertEquals(0xFF2E7D32, tagPageColour(watch));

        // with no screen of the phone app open, a tap still switches the tag on the phone, which sends the records again
        WaveServer.mainActivity = null;
        // Keeping this row lets the later wait tell a list rebuilt from resent records apart from
        // one changed in place.
        CommandRow shown = WearServer.activationList.get(0);
        WearServer.wearPager.getChildAt(0).performClick();
        WatchApp.await("the phone saves the tag off", () -> "0".equals(activeStored()));
        WatchApp.await("the phone did not send the records again", () -> WearServer.activationList.size() == 1
                && WearServer.activationList.get(0) != shown && !WearServer.activationList.get(0).active);
    }

    /** Shows the page of the first tag and gives the colour drawn at its top left. */
    private static int tagPageColour(ActivityController<MainWearActivity> watch) throws Exception {
        // Row 0, column 0 is the tag page whose colour the test reads.
        WearServer.wearPager.setCurrentItem(0, 0);
        PhoneApp.idle();
        // The whole window is drawn at 320 x 320 to target/watch-tag.png, and the pixel at (10,
        // 10) stands for the page background.
        return PhoneStartTest.writeScreen(watch.get().getWindow().getDecorView(), "target/watch-tag.png", 320, 320)
                .getPixel(10, 10);
    }

    private static String activeStored() {
        // The value comes back as text, so callers compare it with "0" or "1".
        return TagsTabTest.stored("SELECT Active FROM OneCommand WHERE Tag = ?", "Walk");
    }

    /** The background colour of the Walk row's name in the phone's Tags tab. */
    private static int tagRowColour() throws Exception {
        // The row is found by the text Walk in its line_tag view, whose background must be a
        // ColorDrawable for the cast.
        return ((ColorDrawable) TagsTabTest.rowIn(WaveServer.tagListView, R.id.line_tag, "Walk")
                .findViewById(R.id.line_tag).getBackground()).getColor();
    }
}
