/*
 * Reacts to screen off and screen on broadcasts. While the hand sensor runs, screen off takes a
 * single partial wake lock; from Lollipop on it does so only if the sensor is not a wake-up
 * sensor. Screen on releases that lock. It then runs any launch held in WaveServer's pending
 * fields, sending the stored intent in the way the command's startType selects. Afterwards it
 * finishes the pending activity and clears the pending state.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;

public class ScreenStateReceiver extends BroadcastReceiver {
    public ScreenStateReceiver() {
    }

    @TargetApi(21)
    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() is used without a null check, so every intent delivered here must carry an
        // action.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            WaveServer.screenOn = false;
            if (WaveServer.handSensorOn) {
                if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only take the wake lock if the sensor is not a wake-up sensor
                    if (!(WaveServer.sensor.isWakeUpSensor()) && (WaveServer.powerManager != null) && (WaveServer.screenWakeLock == null)) {
                        // The null check on screenWakeLock keeps a repeated screen off from
                        // creating a second lock; the tag string only names the lock.
                        WaveServer.screenWakeLock = WaveServer.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.valleno.wavewear.intent.screen");
                        WaveServer.screenWakeLock.acquire();
                    }
                } else {
                    // Sensor.isWakeUpSensor exists only from API 21, so on older versions the lock
                    // is taken whenever the hand sensor is on.
                    if ((WaveServer.powerManager != null) && (WaveServer.screenWakeLock == null)) {
                        WaveServer.screenWakeLock = WaveServer.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.valleno.wavewear.intent.screen");
                        WaveServer.screenWakeLock.acquire();
                    }
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            WaveServer.screenOn = true;
            // The lock is released only while held, because releasing a lock that is not held
            // throws. The field is cleared in either case so the next screen off can take a new
            // one.
            if (WaveServer.screenWakeLock != null) {
                if (WaveServer.screenWakeLock.isHeld()) {
                    WaveServer.screenWakeLock.release();
                }
                WaveServer.screenWakeLock = null;
            }
            // A launch stored in WaveServer's pending fields runs only here, when the screen comes
            // on; the fields are copied to locals first.
            if (WaveServer.pendingLaunch) {
                // If the intent, main activity or pending activity is missing, nothing is sent,
                // but the pending flag and activity are still cleared below.
                if ((WaveServer.pendingIntent != null) && (WaveServer.mainActivity != null) && (WaveServer.pendingActivity != null)) {
                    Intent commandIntent = WaveServer.pendingIntent;
                    Intent secondIntent = WaveServer.pendingKeyUpIntent;
                    FlickCommand configCommand = WaveServer.pendingCommand;
                    MainActivity activity = WaveServer.mainActivity;
                    try {
                        // startType picks how the intent is sent: 0 to 3 start an activity, 4 a
                        // service, 5 a broadcast, 7 an activity for result and 8 a key action or
                        // ordered broadcasts. For 6 or any other value nothing is sent, but the
                        // pending activity is still finished.
                        switch (configCommand.startType) {
                            case 0: {
                                // Only type 0 adds FLAG_ACTIVITY_NEW_TASK; types 1 to 3 start the
                                // intent with the flags it already has.
                                if ((commandIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                                    //Ensure we open this activity as a new task
                                    commandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                activity.startActivity(commandIntent);
                                break;
                            }
                            case 1: {
                                activity.startActivity(commandIntent);
                                break;
                            }
                            case 2: {
                                activity.startActivity(commandIntent);
                                break;
                            }
                            case 3: {
                                activity.startActivity(commandIntent);
                                break;
                            }
                            case 4: {
                                activity.startService(commandIntent);
                                break;
                            }
                            case 5: {
                                activity.sendBroadcast(commandIntent);
                                break;
                            }
                            case 7: {
                                try {
                                    // An exception from this case is logged here, so unlike the
                                    // other cases it shows no toast.
                                    activity.startActivityForResult(commandIntent, configCommand.requestCode);
                                } catch (Exception ex) {
                                    DebugLog.logException(ex);
                                }
                                break;
                            }
                            case 8: {
                                // Key 999 takes the end-call branch below. Both it and the headset
                                // hook need Lollipop or later; on older versions a toast says so
                                // instead.
                                if ((configCommand.key == KeyEvent.KEYCODE_HEADSETHOOK) || (configCommand.key == 999)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        if (configCommand.key == KeyEvent.KEYCODE_HEADSETHOOK) {
                                            dispatchHeadsetHook();
                                        } else {
                                            //End the current call
                                            endCallViaTelephony();
                                        }
                                    } else {
                                        Toast.makeText(WaveServer.mainActivity, WaveServer.mainActivity.getString(R.string.cmd_needs5), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Any other key sends the command intent and then the key-up
                                    // intent as ordered broadcasts; the null permission means
                                    // receivers need none.
                                    activity.sendOrderedBroadcast(commandIntent, null);
                                    activity.sendOrderedBroadcast(secondIntent, null);
                                }
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        // A failed launch is logged and shown in a toast with the exception
                        // message, and the pending activity is still finished after it.
                        DebugLog.logException(ex);
                        Toast.makeText(activity, activity.getString(R.string.cmd_badintent) + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    //This activity is finished, close it
                    WaveServer.pendingActivity.finish();
                }
                // Cleared whether or not the launch ran, so a stored launch runs at most once.
                WaveServer.pendingLaunch = false;
                WaveServer.pendingActivity = null;
            }
        }
    }

    /**
     * Sends a headset hook key-up to the first active media session owned by the telecom package,
     * and does nothing if there is none. getActiveSessions needs notification listener access for
     * NotifService. Any exception, such as that access not granted, is logged.
     */
    @TargetApi(21)
    public static void dispatchHeadsetHook() {
        // mainActivity must be non-null, as onReceive checks before calling; this lookup sits
        // outside the try.
        MediaSessionManager mgr =
                (MediaSessionManager) WaveServer.mainActivity.getApplicationContext()
                        .getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            List<MediaController> controllers = mgr.getActiveSessions(
                    new ComponentName(WaveServer.mainActivity.getApplicationContext(), NotifService.class));
            for (MediaController m : controllers) {
                if ("com.android.server.telecom".equals(m.getPackageName())) {
                    m.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Read once when the class loads; onReceive compares it to choose the wake lock rule.
     */
    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Ends the current call through reflection: it gets a service manager object, looks up the
     * phone binder, wraps it with asInterface on the telephony interface's first member class and
     * invokes endCall. Any failure, such as a class or method being absent or access being
     * refused, is only logged, and the call then stays up.
     */
    public void endCallViaTelephony() {
        try {
            Class<?> abstractTelephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            // Relies on the first public member class having a static asInterface(IBinder) method.
            Class<?> endCallClass=abstractTelephonyClass.getClasses()[0];
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNativeClass =  Class.forName("android.os.ServiceManagerNative");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = endCallClass.getMethod("asInterface", IBinder.class);
            Object telephonyService = serviceMethod.invoke(null, retbinder);
            Method canceldCall = abstractTelephonyClass.getMethod("endCall");
            canceldCall.invoke(telephonyService);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

}
