package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WatchCommandListTest {

    @Test
    public void aWatchCommandSavedOnThePhoneShowsOnTheWatchsGrid() throws Exception {
        ActivityController<MainWearActivity> watch = WatchApp.start();
        assertEquals(0, WearServer.activationList.size());

        FlickCommand saved = WatchApp.watchCommand("Walk", "Open the alarms", 1);
        WatchApp.relaunch(watch);

        assertEquals(1, WearServer.activationList.size());
        CommandRow walk = WearServer.activationList.get(0);
        assertEquals("Walk", walk.tag);
        assertTrue(walk.active);
        assertEquals(1, walk.count);
        FlickCommand received = WearServer.pairEntries.get(walk.startIndex).second;
        assertEquals(saved.rowId, received.rowId);
        assertEquals("com.example.clock", received.pkgName);
        assertEquals("com.example.clock.Alarms", received.componentClass);
        assertEquals(1, received.startType);

        WearServer.wearPager.setCurrentItem(0, 1);
        PhoneApp.idle();
        TextView page = (TextView) WearServer.wearPager.getChildAt(0);
        assertEquals("Open the alarms\nRoll X clock\nWatch", page.getText().toString());
    }
}
