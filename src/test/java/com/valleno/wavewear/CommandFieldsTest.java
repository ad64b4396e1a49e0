/*
 * Builds three commands through the editor, each of a different start type, and checks that only
 * that type's fields are visible. It saves them, reloads the database, and confirms each field
 * comes back. It then runs the SMS and convert commands with Try, reading their effects from the
 * SMS shadow and the Calculator. Last, it switches an existing command to another start type.
 * Everything happens in one app start, in order.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.PhoneApp.click;
import static com.valleno.wavewear.PhoneApp.erase;
import static com.valleno.wavewear.PhoneApp.select;
import static com.valleno.wavewear.PhoneApp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** The command editor's fields of each start type, as a user fills them (one app start: the app keeps static state). */
@RunWith(RobolectricTestRunner.class)
public class CommandFieldsTest {

    @Test
    public void smsConvertAndActivityCommandsAreMadeSavedAndReloadedSmsAndConvertAreTriedAndAnotherStartTypeShowsItsFields() throws Exception {
        MainActivity activity = PhoneApp.start();

        // Three commands made from nothing, each showing only its start type's fields.
        make(activity, "Texts", "Tell home", 14);
        // Visible means View.VISIBLE, and hidden means View.GONE exactly, as the helpers below
        // require.
        assertShown(WaveServer.smsPhoneEdit, WaveServer.smsTextEdit, WaveServer.smsIndicateSentCheckBox, WaveServer.smsIndicateDeliveredCheckBox);
        assertHidden(WaveServer.commandActionEdit, WaveServer.convertValueEdit, WaveServer.appNameEdit);
        type(WaveServer.smsPhoneEdit, "5551234567");
        type(WaveServer.smsTextEdit, "On my way");
        click(WaveServer.commandView.findViewById(R.id.cmd_save));
        make(activity, "Units", "Boil", 19);
        assertShown(WaveServer.convertValueEdit, WaveServer.convertFromEdit, WaveServer.convertToEdit);
        assertHidden(WaveServer.smsPhoneEdit, WaveServer.commandActionEdit);
        type(WaveServer.convertValueEdit, "100");
        type(WaveServer.convertFromEdit, "celsius");
        type(WaveServer.convertToEdit, "fahrenheit");
        click(WaveServer.commandView.findViewById(R.id.cmd_save));
        make(activity, "Web", "News page", 0);
        assertShown(WaveServer.commandActionEdit, WaveServer.commandDataEdit, WaveServer.flagsEdit, WaveServer.appNameEdit);
        assertHidden(WaveServer.smsPhoneEdit, WaveServer.keyCodeEdit);
        type(WaveServer.commandActionEdit, Intent.ACTION_VIEW);
        type(WaveServer.commandDataEdit, "http://localhost/news");
        // The flags field is erased first because type appends, and the flags field is not empty
        // here.
        erase(WaveServer.flagsEdit);
        type(WaveServer.flagsEdit, "4000000");
        click(WaveServer.commandView.findViewById(R.id.cmd_save));

        // Reloaded from the database, each opens with its fields intact and runs with Try.
        WaveServer.database.close();
        CommandDatabase.loadDatabase(WaveServer.instance);
        PhoneApp.settle();
        open(activity, "Texts", "Tell home");
        assertEquals("5551234567", WaveServer.smsPhoneEdit.getText().toString());
        assertEquals("On my way", WaveServer.smsTextEdit.getText().toString());
        click(WaveServer.commandView.findViewById(R.id.cmd_try));
        // Robolectric's SmsManager shadow records the last text sent, so Try's message is read
        // back without a network.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234567", sms.getDestinationAddress());
        assertEquals("On my way", sms.getText());
        WaveServer.editDialog.dismiss();

        open(activity, "Units", "Boil");
        assertEquals("100", WaveServer.convertValueEdit.getText().toString());
        assertEquals("celsius", WaveServer.convertFromEdit.getText().toString());
        assertEquals("fahrenheit", WaveServer.convertToEdit.getText().toString());
        click(WaveServer.commandView.findViewById(R.id.cmd_try));
        // Pending work is run before the result slot is read.
        PhoneApp.settle();
        // The conversion's result lands in the Calculator's last-number slot: 100 Celsius is 100 ×
        // 9 / 5 + 32 = 212 Fahrenheit.
        assertEquals(212.0, (Double) Calculator.variables[Calculator.lastNumberSlot].value, 1e-9);
        WaveServer.editDialog.dismiss();

        open(activity, "Web", "News page");
        assertEquals(Intent.ACTION_VIEW, WaveServer.commandActionEdit.getText().toString());
        assertEquals("http://localhost/news", WaveServer.commandDataEdit.getText().toString());
        assertEquals("4000000", WaveServer.flagsEdit.getText().toString());
        WaveServer.editDialog.dismiss();

        // Another start type on an existing command shows its own fields and keeps what was typed.
        open(activity, "Texts", "Tell home");
        type(WaveServer.descriptionField, " now");
        // Start type 16 shows the speak text field and hides the SMS fields.
        select(R.id.cmd_target, 16);
        assertShown(WaveServer.speakTextEdit);
        assertHidden(WaveServer.smsPhoneEdit, WaveServer.smsTextEdit);
        // The description typed before the switch survives it.
        assertEquals("Tell home now", WaveServer.descriptionField.getText().toString());
    }

    /** A new command of startType in a new tag, from the Tags tab's Add. */
    static void make(MainActivity activity, String tag, String description, int startType) {
        // The tab is switched every time, so make works whichever tab the previous step left
        // selected.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        click(activity.findViewById(R.id.butt_add));
        type(WaveServer.tagInput, tag);
        click(WaveServer.tagDialog.findViewById(R.id.tag_add));
        type(WaveServer.descriptionField, description);
        // The start type is chosen last, after the description, so its fields appear in an editor
        // that already holds the typed text.
        select(R.id.cmd_target, startType);
    }

    /** The stored command opened in the editor from its tag's dialog. */
    static void open(MainActivity activity, String tag, String description) {
        PhoneApp.openTag(activity, tag);
        // openTag must come first: openCommand works on the tag dialog it opens.
        PhoneApp.openCommand(description);
    }

    static void assertShown(View... fields) {
        for (View field : fields)
            assertEquals(View.VISIBLE, field.getVisibility());
    }

    static void assertHidden(View... fields) {
        for (View field : fields)
            assertEquals(View.GONE, field.getVisibility());
    }
}
