/*
 * Runs on the camera slot's handler after PhotoCaptureThread.run calls openCamera, and hands on to
 * PhotoSessionCallback. Every failure calls the thread's release, which does its teardown only
 * once.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;

import java.util.Arrays;

/**
 * Opens the capture session of a photo (PhotoCaptureThread) into its image reader once the camera is
 * open; a failure or a lost camera releases it.
 */
@TargetApi(21)
public class PhotoOpenCallback extends CameraDevice.StateCallback {
    final PhotoCaptureThread thread;
    final CameraCharacteristics characteristics;

    public PhotoOpenCallback(PhotoCaptureThread thread, CameraCharacteristics characteristics) {
        this.thread = thread;
        this.characteristics = characteristics;
    }

    @Override
    public void onOpened(CameraDevice device) {
        CameraSlots state = CommandRunner.cameraState;
        state.devices[thread.camera] = device;
        try {
            // The reader's surface is the session's only output, so the capture request in
            // PhotoSessionCallback must target that same surface.
            device.createCaptureSession(Arrays.asList(thread.reader.getSurface()),
                    new PhotoSessionCallback(thread, characteristics), state.handlers[thread.camera]);
        } catch (Exception e) {
            DebugLog.logException(e);
            thread.release();
        }
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        thread.release();
    }

    @Override
    public void onError(CameraDevice device, int error) {
        thread.release();
    }
}
