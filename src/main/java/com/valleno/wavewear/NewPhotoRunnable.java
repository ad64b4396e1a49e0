/*
 * A stateless Runnable whose only work is the static call ShowPhotoActivity.showNewPhoto, so one
 * instance can be posted many times.
 */
package com.valleno.wavewear;

/** Adds the pending photo to the photo pager of the ShowPhotoActivity that is already alive; runs on its UI thread. */
public class NewPhotoRunnable implements Runnable {
    public NewPhotoRunnable() { }

    @Override
    public void run() {
        ShowPhotoActivity.showNewPhoto();
    }
}
