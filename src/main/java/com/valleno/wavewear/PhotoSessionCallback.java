/*
 * Runs on the camera slot's handler once PhotoOpenCallback's session is ready. It issues one still
 * capture whose image reaches PhotoAvailableListener through the reader, not through a capture
 * callback.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

/**
 * Takes the photo (PhotoCaptureThread) once its capture session is configured, with the command's
 * camera settings; a failure releases the camera.
 */
@TargetApi(21)
public class PhotoSessionCallback extends CameraCaptureSession.StateCallback {
    final PhotoCaptureThread thread;
    final CameraCharacteristics characteristics;

    public PhotoSessionCallback(PhotoCaptureThread thread, CameraCharacteristics characteristics) {
        this.thread = thread;
        this.characteristics = characteristics;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        CameraSlots state = CommandRunner.cameraState;
        int camera = thread.camera;
        // The session goes into the shared slot before the request is built, so it is recorded
        // there even when the capture fails.
        state.sessions[camera] = session;
        try {
            CaptureRequest.Builder builder = session.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(thread.reader.getSurface());
            // Same helper as the recording path, which passes true as the last argument where this
            // passes false.
            CameraSlots.applySettings(builder, characteristics, camera, thread.sceneType, thread.whiteBalance, thread.allowFlash, thread.zoom, false);
            // With a null callback, success shows only when the JPEG arrives at the reader.
            session.capture(builder.build(), null, state.handlers[camera]);
        } catch (Exception e) {
            DebugLog.logException(e);
            thread.release();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        thread.release();
    }
}
