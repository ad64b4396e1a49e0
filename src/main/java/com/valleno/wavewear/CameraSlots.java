/*
 * Every array has three entries, so camera numbers 0 to 2 are the only valid indexes, and one
 * camera's flags and objects share an index. applySettings fills a capture request builder from
 * scene, white balance, flash and zoom, reading the per-camera zoom override from WaveServer.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * State of the (up to three) cameras the photo and video commands use, indexed by the command's
 * camera number: whether a slot is busy, how far its recorder got, and its open camera objects.
 */
@TargetApi(21)
public class CameraSlots {
    public boolean[] active = new boolean[3];
    public boolean[] initialized = new boolean[3];
    public boolean[] configured = new boolean[3];
    public boolean[] prepared = new boolean[3];
    public boolean[] recording = new boolean[3];
    public MediaRecorder[] recorders = new MediaRecorder[3];
    public CameraDevice[] devices = new CameraDevice[3];
    public CameraCaptureSession[] sessions = new CameraCaptureSession[3];
    public HandlerThread[] handlerThreads = new HandlerThread[3];
    public Handler[] handlers = new Handler[3];
    public String[] outputPaths = new String[3];

    /**
     * Applies a command's camera settings to a request. sceneType 0 is automatic, any other value
     * is a camera2 scene mode; whiteBalance 0 is automatic and counts up through the camera2 white
     * balance modes. The zoom set by a zoom command (kind 12) for this camera wins over the
     * command's own zoom; the sensor area is cropped to 1/zoom around its centre.
     */
    public static void applySettings(CaptureRequest.Builder builder, CameraCharacteristics characteristics, int camera,
                                     int sceneType, int whiteBalance, boolean allowFlash, double zoom, boolean video) {
        if (sceneType > 0) {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
            builder.set(CaptureRequest.CONTROL_SCENE_MODE, sceneType);
        } else {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        }
        // Example: whiteBalance 0 gives CONTROL_AWB_MODE_AUTO, and 1 gives the constant that
        // follows it.
        builder.set(CaptureRequest.CONTROL_AWB_MODE, whiteBalance + CaptureRequest.CONTROL_AWB_MODE_AUTO);
        // Video uses torch mode, a light that stays on, and stills use auto-exposure with auto
        // flash instead.
        if (video) {
            builder.set(CaptureRequest.FLASH_MODE, allowFlash ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, allowFlash ? CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH : CaptureRequest.CONTROL_AE_MODE_ON);
        }
        // The override applies only while zoomEnabled is set for this camera.
        double level = WaveServer.zoomEnabled[camera] ? WaveServer.zoomLevels[camera] : zoom;
        Rect sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // A zoom of 1 or less, or a camera that reports no active array, leaves the crop region
        // unset.
        if (level > 1 && sensor != null) {
            // Example: a 4000x3000 array at zoom 2 gives a 2000x1500 crop starting 1000 across and
            // 750 down from the array's origin, which centres it.
            int w = (int) (sensor.width() / level);
            int h = (int) (sensor.height() / level);
            int left = sensor.left + (sensor.width() - w) / 2;
            int top = sensor.top + (sensor.height() - h) / 2;
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + w, top + h));
        }
    }
}
