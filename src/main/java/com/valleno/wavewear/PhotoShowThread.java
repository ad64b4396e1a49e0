/*
 * Runs on its own thread and touches only shared WearServer fields and MessageServer.instance,
 * which must be set before it starts.
 */
package com.valleno.wavewear;

import android.content.Intent;

/**
 * Started by MessageServer when a photo from the phone is complete: it becomes the pending photo
 * (WearServer.pendingPhoto), which ShowPhotoActivity puts first in its photo pager when it resumes.
 * The activity is started (or brought to the front); when it is already alive, its onResume may
 * not run again, so the photo is also added on its UI thread.
 */
public class PhotoShowThread extends Thread {
    public final PhotoEntry photo;

    public PhotoShowThread(PhotoEntry photo) {
        this.photo = photo;
    }

    @Override
    public void run() {
        // Set before the activity is started, so its onResume finds the photo.
        WearServer.pendingPhoto = photo;
        ShowPhotoActivity shown = WearServer.photoActivity;
        if (WearServer.photoActivityAlive && shown != null) {
            shown.runOnUiThread(new NewPhotoRunnable());
        }
        Intent show = new Intent(MessageServer.instance, ShowPhotoActivity.class);
        // NEW_TASK allows starting an activity from a context that is not an activity;
        // REORDER_TO_FRONT brings a running ShowPhotoActivity forward instead of creating another.
        show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MessageServer.instance.startActivity(show);
    }
}
