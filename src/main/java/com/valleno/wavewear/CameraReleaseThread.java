/*
 * Works on the shared CommandRunner.cameraState slot given by the photo's camera number. It closes
 * the session, then the device, then the reader, and logs any close failure. It then always nulls
 * the slot's session and device, stops the handler thread if there is one, and marks the slot
 * inactive.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;

/**
 * Closes a photo's (PhotoCaptureThread's) session, camera and image reader and frees its camera slot.
 * It is a thread of its own because the release may be asked on the camera thread, which
 * CommandRunner.stopCameraThread waits for to end.
 */
@TargetApi(21)
public class CameraReleaseThread extends Thread {
    final PhotoCaptureThread photo;

    public CameraReleaseThread(PhotoCaptureThread photo) {
        this.photo = photo;
    }

    @Override
    public void run() {
        CameraSlots state = CommandRunner.cameraState;
        int camera = photo.camera;
        try {
            if (state.sessions[camera] != null)
                state.sessions[camera].close();
            if (state.devices[camera] != null)
                state.devices[camera].close();
            if (photo.reader != null)
                photo.reader.close();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // These steps run outside the try, so the slot is freed even when a close throws.
        state.sessions[camera] = null;
        state.devices[camera] = null;
        if (state.handlerThreads[camera] != null)
            CommandRunner.stopCameraThread(camera);
        state.active[camera] = false;
    }
}
