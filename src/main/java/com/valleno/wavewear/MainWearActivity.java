/*
 * Shows the watch's command grid and keeps the screen on while it is visible, holding all of its
 * state in static fields of WearServer that the message service also reads and changes. setupPager
 * sizes the grid from WearServer.activationList, takes the screen wake lock and starts the screen
 * timeout, then attaches a fresh adapter to the pager. The lifecycle callbacks set
 * mainActivityInFront and save the current page row in lastPageY; onStop releases the lock and
 * cancels the timer. acquireWakeLock and setupPager need WearServer.mainActivity to be set first,
 * which onCreate does before anything else.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.wearable.view.GridViewPager;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MainWearActivity extends Activity {

    /**
     * Takes the shared mutex before checking isHeld, so this cannot interleave with
     * acquireWakeLock. If there is no mutex yet, acquireWakeLock has never run, so no lock exists
     * to release.
     */
    public static void releaseWakeLock() {
        if(WearServer.screenWakeLockMutex !=null) {
            WearServer.screenWakeLockMutex.lock();
            if(WearServer.screenWakeLock!=null && WearServer.screenWakeLock.isHeld()) {
                WearServer.screenWakeLock.release();
            }
            WearServer.screenWakeLockMutex.unlock();
        }
    }

    /**
     * Logs the message and then the full stack trace under the FlickStart tag at debug level; the
     * trace is printed through a PrintWriter into a StringWriter to get it as a string.
     */
    public static void logException(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String stacktrace = sw.toString();
        Log.d("FlickStart","Wearable " + e.getMessage());
        Log.d("FlickStart",stacktrace);
    }


    /**
     * Creates the power manager, the mutex and the wake lock on first use. The isHeld check
     * matters because wake locks are reference counted by default, so a second acquire would need
     * a second release. The lock is only taken while the phone is connected.
     */
    public static void acquireWakeLock() {
        if(WearServer.powerManager == null) {
            WearServer.powerManager = (PowerManager) WearServer.mainActivity.getSystemService(Context.POWER_SERVICE);
        }
        if(WearServer.screenWakeLockMutex == null) {
            WearServer.screenWakeLockMutex = new ReentrantLock();
        }
        WearServer.screenWakeLockMutex.lock();
        if(WearServer.screenWakeLock == null) {
            WearServer.screenWakeLock = WearServer.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.example.wavewear.main");
        }
        if(WearServer.phoneConnected && !WearServer.screenWakeLock.isHeld()) {
            WearServer.screenWakeLock.acquire();
        }
        WearServer.screenWakeLockMutex.unlock();
    }

    public static void cancelTimer(){
        if(WearServer.scheduler!=null){
            WearServer.scheduler.cancel();
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so a new Timer replaces it and the
     * timeout counts again from now. When screenTimeoutMs is 0 or the phone is disconnected, the
     * current timer is left as it is.
     */
    public static void restartTimer(){
        if(WearServer.phoneConnected && WearServer.screenTimeoutMs!=0) {
            WearServer.scheduler.cancel();
            WearServer.scheduler = new Timer();
            WearServer.scheduler.schedule(new ScreenTimeoutTask(),WearServer.screenTimeoutMs);
        }
    }

    /**
     * Looks up R.id.pager in WearServer.mainActivity's layout, so it only works after
     * setContentView in onCreate.
     */
    public static void setupPager() {
        WearServer.hasActivity =true;
        acquireWakeLock();
        restartTimer();
        if(WearServer.wearPager !=null) {
            WearServer.wearPager.setAdapter(null);
        }
        // Grid size example: rows with counts 2 and 3 give gridRows 3 and gridColumns 4, one extra
        // row and one extra column beyond the data. Columns start at 1, so the maximum is at least
        // 1 before the extra one is added. With no rows the grid is 1 by 1.
        if(WearServer.activationList.size()>0) {
            CommandRow entry;
            WearServer.gridRows = WearServer.activationList.size();
            WearServer.gridColumns=1;
            for(int i = 0; i< WearServer.gridRows; i++){
                entry = WearServer.activationList.get(i);
                if(entry.count> WearServer.gridColumns) {
                    WearServer.gridColumns=entry.count;
                }
            }
            WearServer.gridRows +=1;
            WearServer.gridColumns++;
        } else {
            WearServer.gridRows =1;
            WearServer.gridColumns=1;
        }
        WearServer.wearPager = (GridViewPager) WearServer.mainActivity.findViewById(R.id.pager);
        WearServer.activationAdapter = new ActivationPagerAdapter(WearServer.mainActivity, WearServer.mainActivity.getFragmentManager());
        PagerLayoutListener viewWatcher = new PagerLayoutListener();
        WearServer.wearPager.addOnLayoutChangeListener(viewWatcher);
        WearServer.wearPager.setAdapter(WearServer.activationAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.grid);
        // mainActivity is set first because the service start and setupPager both reach the
        // activity through WearServer.
        WearServer.mainActivity =this;
        if(WearServer.instance==null) {
            WearServer.mainActivity.startService(new Intent(WearServer.mainActivity, WearServer.class));
        }
        setupPager();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        WearServer.mainActivityInFront = false;
        WearServer.hasActivity =false;
        // The saved row is later compared with a row's rowIndex when the phone changes that row's
        // state.
        Point p = WearServer.wearPager.getCurrentItem();
        if(p!=null) {
            WearServer.lastPageY = p.y;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        WearServer.mainActivityInFront = false;
        Point p = WearServer.wearPager.getCurrentItem();
        if(p!=null) {
            WearServer.lastPageY = p.y;
        }
    }

    @Override
    public void onRestart(){
        super.onRestart();
        WearServer.mainActivityInFront = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        WearServer.mainActivityInFront = true;
        WearServer.wearPager.invalidate();
        MainWearActivity.acquireWakeLock();
        MainWearActivity.restartTimer();
        // Only while the screen metrics are still unfilled does the watch measure its display and
        // ask the phone for its options, sending the screen size and both transaction ids with the
        // request.
        if(WearServer.screenMetrics.widthPixels==0) {
            WearServer.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(WearServer.screenMetrics);
            if(WearServer.apiClient!=null && WearServer.apiClient.isConnected()) {
                try {
                    JSONObject objectJSON = new JSONObject();
                    objectJSON.put("time", System.currentTimeMillis());
                    objectJSON.put("/phone-tid", WearServer.phoneTransactionId);
                    // The wear transaction id is incremented before use, so each request carries a
                    // new id.
                    objectJSON.put("/wear-tid", ++WearServer.wearTransactionId);
                    objectJSON.put("sensor_active", WearServer.sensorActive);
                    if (WearServer.screenMetrics.widthPixels == 0) {
                        WearServer.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(WearServer.screenMetrics);
                        if (WearServer.screenMetrics.widthPixels == 0) {
                            // fall back to a default screen size
                            WearServer.screenMetrics.widthPixels = 230;
                            WearServer.screenMetrics.heightPixels = 230;
                        }
                    }
                    objectJSON.put("wear-screen-width",WearServer.screenMetrics.widthPixels);
                    objectJSON.put("wear-screen-height",WearServer.screenMetrics.heightPixels);
                    new MessageSendThread(new WearMessage("/wear-req-options", objectJSON, "", "", WearServer.connectedNodes, WearServer.apiClient)).start();
                } catch (Exception e) {
                    logException(e);
                }
            }
        }
        if(WearServer.activationAdapter !=null) {
            WearServer.activationAdapter.refreshPages();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        WearServer.mainActivityInFront = true;
    }

    @Override
    public void onStop(){
        super.onStop();
        WearServer.mainActivityInFront = false;
        Point p = WearServer.wearPager.getCurrentItem();
        if(p!=null) {
            WearServer.lastPageY = p.y;
        }
        // Leaving the screen gives up the wake lock and stops the timeout; onResume takes both
        // again.
        releaseWakeLock();
        cancelTimer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Touches restart the screen timeout only while this activity is in front.
        if(WearServer.mainActivityInFront) {
            restartTimer();
        }
    }
}
