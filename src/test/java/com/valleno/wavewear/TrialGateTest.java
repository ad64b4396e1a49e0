/*
 * Checks the trial gate on the browser command, run directly through
 * WaveServer.commandRunner.executeCommand. Inside the trial the command starts a VIEW activity.
 * After installedDaysAgo moves the install date 18 days back, it shows only the endtrial toast.
 * The purchase menu item reports unpaid while Billing holds no purchase. Once
 * Billing.setPurchaseForTest supplies one, that menu item sets WaveServer.purchase and the command
 * runs again. Other tests call installedDaysAgo to end the trial.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valleno.wavewear.billing.Billing;
import com.valleno.wavewear.billing.Purchase;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrialGateTest {
    /**
     * This is 24 × 60 × 60 × 1000 = 86,400,000 ms, held as a long so days * DAY is computed in
     * long arithmetic.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void insideTheTrialCommandsRunPastItTheyAreBlockedThePurchaseRequestAnswersUnpaidAndAPurchaseRunsThemAgain() throws Exception {
        MainActivity activity = PhoneApp.start();
        FlickCommand browser = PhoneApp.command("Browser", "Open web page");

        assertFalse(WaveServer.trialExpired);
        run(activity, browser);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        installedDaysAgo(18);
        assertTrue(WaveServer.trialExpired);
        run(activity, browser);
        assertEquals(activity.getString(R.string.endtrial), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the expired trial blocked the intent and did not just add a
        // toast.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.action_purchase);
        assertEquals(activity.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertNull(WaveServer.purchase);

        Billing.setPurchaseForTest(new Purchase(MainActivity.PURCHASE_SKU));
        shadowOf(activity).clickMenuItem(R.id.action_purchase);
        assertNotNull(WaveServer.purchase);
        run(activity, browser);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://localhost/", started.getDataString());
    }

    /** Stores the install date in Control as the app encodes it, and reopens the database. */
    static void installedDaysAgo(int days) throws Exception {
        // encodeDate is private, so reflection reaches it. It is invoked with a null target
        // because it is static.
        Method encode = CommandDatabase.class.getDeclaredMethod("encodeDate", long.class);
        encode.setAccessible(true);
        String date = (String) encode.invoke(null, System.currentTimeMillis() - days * DAY);
        // Key1 and Key2 both receive the same encoded date.
        WaveServer.database.execSQL("UPDATE Control SET Key1 = ?, Key2 = ?", new Object[] {date, date});
        WaveServer.database.close();
        // Reloading the database rereads Control, and after it trialExpired follows the new
        // install date, as the assertion after the call in the test shows.
        CommandDatabase.loadDatabase(WaveServer.instance);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void run(MainActivity activity, FlickCommand command) {
        WaveServer.commandRunner.executeCommand(activity.getString(R.string.app_name), activity,
                WaveServer.serviceEnabled, command, 0, WaveServer.googleApiClient, null);
        // The main looper is idled so toasts and activity starts posted by the run are recorded
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
