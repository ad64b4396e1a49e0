/*
 * Runs on the camera slot's handler after VideoRecordThread opens the camera, and passes the same
 * recorder and characteristics on to RecordSessionCallback. Each failure starts its own
 * RecordReleaseThread for the slot.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Opens the capture session of a video recording (VideoRecordThread) into its recorder once the
 * camera is open; a failure or a lost camera releases the camera slot (RecordReleaseThread).
 */
@TargetApi(21)
public class RecordOpenCallback extends CameraDevice.StateCallback {
    final VideoRecordThread thread;
    final MediaRecorder recorder;
    final CameraCharacteristics characteristics;

    public RecordOpenCallback(VideoRecordThread thread, MediaRecorder recorder, CameraCharacteristics characteristics) {
        this.thread = thread;
        this.recorder = recorder;
        this.characteristics = characteristics;
    }

    @Override
    public void onOpened(CameraDevice device) {
        CameraSlots state = CommandRunner.cameraState;
        // Stored in the slot's devices entry, which RecordReleaseThread closes during teardown.
        state.devices[thread.camera] = device;
        try {
            // The recorder's surface is the only output, so the repeating request in
            // RecordSessionCallback must target it; MediaRecorder gives this surface only after
            // prepare.
            device.createCaptureSession(Arrays.asList(recorder.getSurface()),
                    new RecordSessionCallback(thread, recorder, characteristics), state.handlers[thread.camera]);
        } catch (Exception e) {
            DebugLog.logException(e);
            new RecordReleaseThread(thread.camera).start();
        }
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        // Teardown starts on a new thread rather than here, since it calls stopCameraThread, which
        // waits for the camera thread, from the slot's handler.
        new RecordReleaseThread(thread.camera).start();
    }

    @Override
    public void onError(CameraDevice device, int error) {
        new RecordReleaseThread(thread.camera).start();
    }
}
