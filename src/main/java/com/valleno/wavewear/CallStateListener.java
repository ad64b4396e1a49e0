/*
 * Mirrors the telephony call state into WaveServer flags: notInCall is false only while off hook,
 * and ringing is true only while ringing. Going idle also marks a stored pendingCall as ready.
 */
package com.valleno.wavewear;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Any other state value leaves all three flags unchanged.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // No calls are currently in operation
                WaveServer.notInCall = true;
                WaveServer.ringing = false;
                if (WaveServer.pendingCall != null) {
                    WaveServer.pendingCallReady = true;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // An incoming call is ringing
                WaveServer.notInCall = true;
                WaveServer.ringing = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // A call is in progress
                WaveServer.notInCall = false;
                WaveServer.ringing = false;
                break;
        }
    }
}
