/*
 * Drives the phone app's calendar commands against a SQLite-backed provider registered under the
 * calendar authority, with one account added to the shadow AccountManager. A search runs before
 * any calendar exists. Three calendars are then inserted and an add command writes an event. After
 * that, searches check which event is shown, that a sooner holiday event is passed over, and that
 * a date that cannot be parsed only shows a toast.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.database.Cursor;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add a calendar event (18) and find it (17). */
@RunWith(RobolectricTestRunner.class)
public class CalendarKindsTest {

    @Test
    public void addAnEventAndFindIt() throws Exception {
        // The calendars and events tables list only the columns the app reads or writes here. The
        // provider's db is then filled and queried directly with SQL.
        TableProvider calendar = TableProvider.register("com.android.calendar",
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT, ownerAccount TEXT, account_type TEXT)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT)");
        MainActivity activity = PhoneApp.start();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("me@example.com", "com.google"));

        FlickCommand find = command(17);
        find.calendarTitle = "LUNCH";
        run(find);  // no Google calendar yet: the search still runs and finds nothing
        assertEquals("No event found", ShadowToast.getTextOfLatestToast());
        // All three calendars belong to the same account. Only calendar 7 is owned by the account
        // itself; 8 and 9 have holiday owners.
        calendar.db.execSQL("INSERT INTO calendars VALUES (7, 'me@example.com', 'Me', 'me@example.com', 'com.google')");
        calendar.db.execSQL("INSERT INTO calendars VALUES (8, 'me@example.com', 'Holidays in Spain', 'es@holiday', 'com.google')");
        calendar.db.execSQL("INSERT INTO calendars VALUES (9, 'me@example.com', 'Holidays in France', 'fr@holiday', 'com.google')");

        FlickCommand add = command(18);
        add.calendarTitle = "Team lunch";
        add.calendarLoc = "Cafe";
        add.calendarStart = "tomorrow at noon";
        run(add);
        // One query reads the calendar the event went into, its length in milliseconds and its
        // time zone.
        Cursor row = calendar.db.rawQuery("SELECT calendar_id, dtend - dtstart, eventTimezone FROM events WHERE title = 'Team lunch'", null);
        assertTrue(row.moveToFirst());
        // The event lands in calendar 7, the account's own calendar, not in either holiday
        // calendar.
        assertEquals(7, row.getLong(0));
        // Only a start was given, and the row spans 3,600,000 ms, which is one hour.
        assertEquals(3600000L, row.getLong(1));
        assertEquals(TimeZone.getDefault().getID(), row.getString(2));
        // After inserting, the add command opens the new event; its id is 1 because it is the
        // first row in events.
        assertEquals("content://com.android.calendar/events/1", shadowOf(activity).getNextStartedActivity().getDataString());

        // a sooner match in a holiday calendar, which a search without holidays leaves out
        calendar.db.execSQL("INSERT INTO events (calendar_id, title, dtstart) VALUES (8, 'Lunch holiday', " + (System.currentTimeMillis() + 3600000) + ")");
        run(find);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        // The holiday event (id 2) starts an hour from now, sooner than tomorrow at noon, yet
        // event 1 is the one shown.
        assertEquals("content://com.android.calendar/events/1", shown.getDataString());
        find.calendarStart = "blorp";  // not a date
        run(find);
        assertEquals("The date is not understood", ShadowToast.getTextOfLatestToast());
        // The failed date parse stops the command before any activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
