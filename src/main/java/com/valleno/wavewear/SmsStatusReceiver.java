package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.text.format.DateUtils;

/**
 * Handles sent and delivered reports for outgoing SMS. The "rq" extra indexes
 * Calculator.variables, and its default of -1 fails the range check, so a report without it is
 * ignored.
 */
public class SmsStatusReceiver extends BroadcastReceiver {
    public SmsStatusReceiver() {
    }

    @TargetApi(21)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int resultCode = getResultCode();
        long currentTime = System.currentTimeMillis();
        if (action.compareTo(Constants.smsSentKey) == 0) {
            int requestId = intent.getIntExtra("rq", -1);
            // Only an entry with enabled set and type 101 is handled, so a repeated or late sent report
            // is ignored once type has moved on.
            if ((requestId < Calculator.variableCount) && (requestId >= 0) && (Calculator.variables[requestId].enabled) && (Calculator.variables[requestId].type == 101)) {
                String infoString;
                String delString;
                if (resultCode == Activity.RESULT_OK) {
                    //Message was sent
                    Calculator.variables[requestId].type = 102;
                    // timestamp keeps the send time; the delivery branch measures delivery delay from it.
                    Calculator.variables[requestId].timestamp = currentTime;
                    if (WaveServer.speechEnabled) {
                        infoString = WaveServer.appContext.getString(R.string.sms_send_done) + " " + Calculator.variables[requestId].name + ". " + (String) Calculator.variables[requestId].value;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // QUEUE_ADD waits behind speech already queued instead of cutting it
                            // off. This four-argument speak exists only from API 21, hence the
                            // version check.
                            WaveServer.textToSpeech.speak(infoString, TextToSpeech.QUEUE_ADD, null, "test");
                        }
                    }
                } else {
                    // Each known SmsManager error has its own message; any other code gets the
                    // generic one.
                    switch (resultCode) {
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                            infoString = WaveServer.appContext.getString(R.string.sms_err_gen);
                            break;
                        }
                        case SmsManager.RESULT_ERROR_NO_SERVICE: {
                            infoString = WaveServer.appContext.getString(R.string.sms_err_noservice);
                            break;
                        }
                        case SmsManager.RESULT_ERROR_NULL_PDU: {
                            infoString = WaveServer.appContext.getString(R.string.sms_err_pdu);
                            break;
                        }
                        case SmsManager.RESULT_ERROR_RADIO_OFF: {
                            infoString = WaveServer.appContext.getString(R.string.sms_err_radiooff);
                            break;
                        }
                        default: {
                            infoString = WaveServer.appContext.getString(R.string.sms_err_def);
                            break;
                        }
                    }
                    // A failed send returns type to 100, so no delivery report is accepted for this
                    // entry.
                    Calculator.variables[requestId].type = 100;
                    delString = WaveServer.appContext.getString(R.string.sms_err_hd) + " " + Calculator.variables[requestId].name + ". " + (String) Calculator.variables[requestId].value + ". " + infoString;
                    if (WaveServer.speechEnabled) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            WaveServer.textToSpeech.speak(delString, TextToSpeech.QUEUE_ADD, null, "test");
                        }
                    }
                }
            }
        } else if (action.compareTo(Constants.smsDeliveredKey) == 0) {
            int requestId = intent.getIntExtra("rq", -1);
            // A delivery report counts only when checked is set and the send succeeded (type 102).
            // Resetting type to 100 makes a second report for the same entry a no-op.
            if ((requestId < Calculator.variableCount) && (requestId >= 0) && (Calculator.variables[requestId].checked) && (Calculator.variables[requestId].type == 102)) {
                //Message delivery confirmed
                Calculator.variables[requestId].type = 100;
                if (WaveServer.speechEnabled) {
                    String delString;
                    // Shorter wording is used only for the entry at WaveServer.smsRequestSlot;
                    // other entries always get the full message.
                    if (WaveServer.smsRequestSlot == requestId) {
                        // Example: with timestamp = 10000 ms, delivery at 13000 gives the very short form,
                        // at 40000 the short form with the name, and at 80000 the full message.
                        if ((Calculator.variables[requestId].timestamp + 5000L) > currentTime) {
                            //SMS was delivered in less than 5 seconds
                            delString = ". " + WaveServer.appContext.getString(R.string.cmd_hd_sms_del_very_short);
                        } else {
                            if ((Calculator.variables[requestId].timestamp + DateUtils.MINUTE_IN_MILLIS) > currentTime) {
                                delString = WaveServer.appContext.getString(R.string.cmd_hd_sms_del_short) + " " + Calculator.variables[requestId].name;
                            } else {
                                delString = WaveServer.appContext.getString(R.string.sms_send_del) + " " + Calculator.variables[requestId].name + ". " + (String) Calculator.variables[requestId].value;
                            }
                        }
                    } else {
                        delString = WaveServer.appContext.getString(R.string.sms_send_del) + " " + Calculator.variables[requestId].name + ". " + (String) Calculator.variables[requestId].value;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        WaveServer.textToSpeech.speak(delString, TextToSpeech.QUEUE_ADD, null, "test");
                    }
                }
            }
        }
    }
}
