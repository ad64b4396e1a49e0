/*
 * Drives the SMS command kinds against in-memory contacts and SMS providers that TableProvider
 * registers before the app starts. Kind 14 sends a message. The test then broadcasts its sent and
 * delivered intents by hand with RESULT_OK and checks what is spoken after each one. Kind 15 reads
 * the newest inbox message from a contact found by name or by e-mail address, or, with smsSent,
 * the newest sent message. Each FlickCommand is reused across runs, so a run sees every field set
 * before it, not only the ones changed just above it.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Send an SMS (14) with its sent and delivered reports; read the latest SMS from a contact (15). */
@RunWith(RobolectricTestRunner.class)
public class SmsKindsTest {

    @Test
    public void sendAnSmsWithItsReportsAndReadTheLatestFromAContact() throws Exception {
        // The data table mixes phone and e-mail rows, and the two views split them by mimetype.
        // TableProvider joins a URI's path segments with "_", so the path data/phones reads the
        // view data_phones.
        TableProvider.register("com.android.contacts",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY, display_name TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)",
                "CREATE VIEW data_phones AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2'",
                "CREATE VIEW data_emails AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/email_v2'",
                "INSERT INTO data VALUES (1, 'Alice Smith', 'vnd.android.cursor.item/phone_v2', '555 123 4567', '2', '', NULL, NULL, NULL)",
                "INSERT INTO data VALUES (2, 'Marta Ruiz', 'vnd.android.cursor.item/email_v2', 'mruiz@example.com', '1', '', NULL, NULL, NULL)",
                "INSERT INTO data VALUES (3, 'Marta Ruiz', 'vnd.android.cursor.item/phone_v2', '555 987 6543', '2', '', NULL, NULL, NULL)");
        long now = System.currentTimeMillis();
        // The rows are dated from one clock reading, so their order is fixed: the second sent row
        // is 60000 ms (one minute) newer than the first. The returned provider is kept so its sent
        // table can be emptied later.
        TableProvider smsStore = TableProvider.register("sms",
                "CREATE TABLE inbox (date INTEGER, address TEXT, body TEXT, person INTEGER)",
                "INSERT INTO inbox VALUES (" + now + ", '5551234567', 'See you at noon', 0)",
                "INSERT INTO inbox VALUES (" + now + ", '5559876543', 'Running late', 0)",
                "CREATE TABLE sent (date INTEGER, address TEXT, body TEXT)",
                "INSERT INTO sent VALUES (" + (now - 60000) + ", '5559876543', 'Got it')",
                "INSERT INTO sent VALUES (" + now + ", '5551234567', 'Lunch at one')");
        MainActivity activity = PhoneApp.start();

        FlickCommand send = command(14);
        send.smsPhone = "555 123 4567";
        send.smsText = "On my way";
        send.smsIndicateSent = true;
        send.smsIndicateDelivered = true;
        run(send);
        // The SmsManager shadow records the last text send. The destination has no spaces, so the
        // number given as "555 123 4567" is sent as "5551234567".
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234567", sms.getDestinationAddress());
        assertEquals("On my way", sms.getText());
        // The saved sent intent is broadcast as an ordered broadcast with Activity.RESULT_OK as
        // its initial result, as a successful send reports it. idle then lets the app's receiver
        // run before the spoken reply is read.
        activity.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        PhoneApp.idle();
        assertEquals("Sent to Alice Smith. On my way", lastSpoken());
        // The delivery report goes the same way. Its reply is only ". Delivered", with no name or
        // text before it.
        activity.sendOrderedBroadcast(shadowOf(sms.getDeliveryIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        PhoneApp.idle();
        assertEquals(". Delivered", lastSpoken());

        FlickCommand read = command(15);
        read.sensorSource = 2;
        // smsText carries the lowercase search text, and the reply shows the contact's full name,
        // so the search is not an exact match on case.
        read.smsText = "alice";
        run(read);
        // The time part of the reply varies, so it is matched with ".*" rather than compared.
        assertTrue(lastSpoken(), lastSpoken().matches("Message from Alice Smith sent .*\\. See you at noon"));
        read.smsText = "bob";  // no such contact
        run(read);
        assertEquals("No contact bob was found", lastSpoken());
        read.smsText = "mruiz";  // found by the e-mail address: its contact's name is searched
        // The response template reads fields of the variable fs_contact_last_found, which the
        // lookup fills with the matched contact.
        read.response = "%fs_contact_last_found.name%, %fs_contact_last_found.email%";
        run(read);
        assertEquals("Marta Ruiz, mruiz@example.com", lastSpoken());

        FlickCommand sent = command(15);
        sent.smsSent = true;  // no name: the newest sent message of all, not the last contact's
        run(sent);
        assertTrue(lastSpoken(), lastSpoken().matches("Message to Alice Smith sent .*\\. Lunch at one"));
        smsStore.db.execSQL("DELETE FROM sent");  // an empty sent box: the no-message reply, with no name
        run(sent);
        assertEquals("No messages from ", lastSpoken());
    }
}
