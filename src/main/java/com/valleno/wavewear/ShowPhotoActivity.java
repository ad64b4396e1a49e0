/*
 * Shows received photos in a pager and keeps the screen on while it is visible. It handles the
 * wake lock and timeout as the main activity does, but with its own lock, mutex and timer in
 * WearServer. onCreate sets WearServer.photoActivity, which acquireWakeLock needs, and then builds
 * the pager. Each resume moves WearServer.pendingPhoto to the front of the photo list. Stopping
 * releases the lock and cancels the timer, and photoActivityAlive records whether the activity
 * exists.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.wearable.view.GridViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

public class ShowPhotoActivity extends Activity {

    public static void cancelTimer(){
        if(WearServer.secondaryTimer!=null){
            WearServer.secondaryTimer.cancel();
        }
    }

    public static void releaseWakeLock() {
        if(WearServer.photoWakeLockMutex!=null) {
            WearServer.photoWakeLockMutex.lock();
            if(WearServer.photoWakeLock!=null && WearServer.photoWakeLock.isHeld()) {
                WearServer.photoWakeLock.release();
            }
            WearServer.photoWakeLockMutex.unlock();
        }
    }

    /**
     * Also marks the activity alive. The isHeld check stops a second count on the
     * reference-counted lock, and the lock is only taken while the phone is connected.
     */
    public static void acquireWakeLock() {
        WearServer.photoActivityAlive =true;
        if(WearServer.powerManager == null) {
            WearServer.powerManager = (PowerManager) WearServer.photoActivity.getSystemService(Context.POWER_SERVICE);
        }
        if(WearServer.photoWakeLockMutex == null) {
            WearServer.photoWakeLockMutex = new ReentrantLock();
        }
        WearServer.photoWakeLockMutex.lock();
        if(WearServer.photoWakeLock == null) {
            WearServer.photoWakeLock = WearServer.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.example.wavewear.photo");
        }
        if(WearServer.phoneConnected && !WearServer.photoWakeLock.isHeld()) {
            WearServer.photoWakeLock.acquire();
        }
        WearServer.photoWakeLockMutex.unlock();
    }

    public static void setupPhotoPager() {
        try {
            acquireWakeLock();
            restartTimer();
            WearServer.photoPager = (GridViewPager) WearServer.photoActivity.findViewById(R.id.photopager);
            WearServer.photoAdapter = new PhotoPagerAdapter(WearServer.photoActivity, WearServer.photoActivity.getFragmentManager());
            PhotoPagerLayoutListener viewWatcher = new PhotoPagerLayoutListener();
            WearServer.photoPager.addOnLayoutChangeListener(viewWatcher);
            WearServer.photoPager.setAdapter(WearServer.photoAdapter);
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /**
     * Replaces the cancelled Timer with a new one, since a cancelled Timer cannot schedule again;
     * the photo timeout then counts from now.
     */
    public static void restartTimer(){
        if(WearServer.phoneConnected && WearServer.screenTimeoutMs!=0) {
            WearServer.secondaryTimer.cancel();
            WearServer.secondaryTimer = new Timer();
            WearServer.secondaryTimer.schedule(new PhotoTimeoutTask(), WearServer.screenTimeoutMs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_show_photo);
            WearServer.photoActivity = this;
            setupPhotoPager();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        WearServer.photoActivityAlive =false;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onRestart(){
        super.onRestart();
    }

    @Override
    public void onResume(){
        super.onResume();
        showNewPhoto();
    }

    /**
     * On the UI thread: the pending photo (WearServer.pendingPhoto), if any, goes first in the
     * photo pager, which keeps at most 25; the screen stays on for another timeout.
     */
    public static void showNewPhoto() {
        if(WearServer.pendingPhoto !=null) {
            // The selected page goes back to 0, where the new photo is inserted.
            WearServer.lastSelectedPage=0;
            WearServer.photos.add(0, WearServer.pendingPhoto);
            int snapShotLen = WearServer.photos.size();
            // Only one photo is added per call, so removing the last, oldest entry keeps the list
            // at 25: 26 entries become 25.
            if(snapShotLen>25) {
                WearServer.photos.remove(snapShotLen-1);
                snapShotLen--;
            }
            // renumber
            WearServer.pageCount=snapShotLen;
            // Each later entry's index is set to its position. Adding at snapIndex and then
            // removing the shifted copy at snapIndex+1 leaves the order unchanged. Entry 0 keeps
            // the index it came with.
            for(int snapIndex=1;snapIndex<snapShotLen;snapIndex++) {
                PhotoEntry entry = WearServer.photos.get(snapIndex);
                entry.index =snapIndex;
                WearServer.photos.add(snapIndex,entry);
                WearServer.photos.remove(snapIndex+1);
            }
            WearServer.pendingPhoto =null;
            // refresh the photo pager
            if(WearServer.photoPager !=null){
                WearServer.photoAdapter.refreshPhotos();
            }
        } else if(WearServer.photos ==null) {
            WearServer.photos =new ArrayList<PhotoEntry>();
        }
        // The wake lock and timer are renewed on every call, whether or not a photo was pending.
        acquireWakeLock();
        restartTimer();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
        releaseWakeLock();
        cancelTimer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Unlike in the main activity, every touch restarts the timer, without checking whether
        // the activity is in front.
        restartTimer();
    }
}
