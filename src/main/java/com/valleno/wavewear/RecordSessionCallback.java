/*
 * Runs on the camera slot's handler once RecordOpenCallback's session is ready. The recorder
 * starts only after the repeating request feeds its surface, and the recording flags and
 * notification are set only after both succeed. A failure before that leaves recording false, so
 * RecordReleaseThread resets the recorder instead of stopping it.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;

/**
 * Starts a video recording (VideoRecordThread) once its capture session is configured: the
 * command's camera settings, a repeating request into the recorder, and the stop notification; a
 * failure releases the camera slot (RecordReleaseThread).
 */
@TargetApi(21)
public class RecordSessionCallback extends CameraCaptureSession.StateCallback {
    final VideoRecordThread thread;
    final MediaRecorder recorder;
    final CameraCharacteristics characteristics;

    public RecordSessionCallback(VideoRecordThread thread, MediaRecorder recorder, CameraCharacteristics characteristics) {
        this.thread = thread;
        this.recorder = recorder;
        this.characteristics = characteristics;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        CameraSlots state = CommandRunner.cameraState;
        int camera = thread.camera;
        // Stored before anything can fail, so RecordReleaseThread closes this session on every
        // failure path.
        state.sessions[camera] = session;
        try {
            CaptureRequest.Builder builder = session.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(recorder.getSurface());
            // Same helper as the photo path, with true as the last argument where photos pass
            // false.
            CameraSlots.applySettings(builder, characteristics, camera, thread.sceneType, thread.whiteBalance, thread.allowFlash, thread.zoom, true);
            session.setRepeatingRequest(builder.build(), null, state.handlers[camera]);
            recorder.start();
            state.recording[camera] = true;
            // Both the shared slot state and the owning CommandRunner's recordingSlots mark this
            // camera as recording.
            thread.owner.recordingSlots[camera] = true;
            thread.showNotification();
        } catch (Exception e) {
            DebugLog.logException(e);
            new RecordReleaseThread(camera).start();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        new RecordReleaseThread(thread.camera).start();
    }
}
