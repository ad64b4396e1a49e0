/*
 * Background thread that claims a camera slot in the shared CommandRunner.cameraState and builds
 * and prepares a surface-fed MediaRecorder. It then opens the camera with a RecordOpenCallback on
 * that slot's handler. The per-slot flags initialized, configured, prepared and recording show how
 * far setup got, and any failure hands the slot to RecordReleaseThread. showNotification posts the
 * ongoing notification whose tap asks WaveServer to stop. Claiming the slot is guarded by
 * CommandRunner.cameraLock, so one thread at a time records on each camera.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * Records a video (command kind 11) with the camera2 API and a MediaRecorder on the command's
 * camera until the stop action of its notification (Constants.stopVideoAction, handled by WaveServer)
 * reaches CommandRunner.stopRecording. frameSize indexes CommandRunner.videoWidths/Heights;
 * a capture frame rate other than the display frame rate records a time lapse, without sound.
 */
@TargetApi(21)
public class VideoRecordThread extends Thread {
    final CommandRunner owner;
    final String title;
    final int camera;
    /**
     * Requested size index; run clamps it into the bounds of CommandRunner.videoWidths before use.
     */
    final int frameSize;
    /**
     * A value of zero or below, or one equal to displayFrameRate, records normally with audio; any
     * other value records a time lapse.
     */
    final int captureFrameRate;
    final int displayFrameRate;
    final int sceneType;
    final int whiteBalance;
    final boolean allowFlash;
    final double zoom;
    final Context context;

    public VideoRecordThread(CommandRunner owner, String title, int camera, int frameSize, int captureFrameRate,
                              int displayFrameRate, int sceneType, int whiteBalance, boolean allowFlash, double zoom,
                              Context context) {
        this.owner = owner;
        this.title = title;
        this.camera = camera;
        this.frameSize = frameSize;
        this.captureFrameRate = captureFrameRate;
        this.displayFrameRate = displayFrameRate;
        this.sceneType = sceneType;
        this.whiteBalance = whiteBalance;
        this.allowFlash = allowFlash;
        this.zoom = zoom;
        this.context = context;
    }

    /**
     * The row of CommandRunner.videoBitrates for a frame rate: up to 15, 24, 30, 48 and above.
     */
    static int bitrateRow(int frameRate) {
        // The limits are inclusive: 24 gives row 1, 25 gives row 2, 60 gives row 4, and zero or
        // negatives give row 0.
        if (frameRate <= 15)
            return 0;
        if (frameRate <= 24)
            return 1;
        if (frameRate <= 30)
            return 2;
        if (frameRate <= 48)
            return 3;
        return 4;
    }

    @Override
    public void run() {
        // The lazy creation of cameraState and the check-and-set of active[camera] happen under
        // one lock, so only one of two threads for the same camera passes; the other returns
        // untouched.
        CommandRunner.cameraLock.lock();
        try {
            if (CommandRunner.cameraState == null)
                CommandRunner.cameraState = new CameraSlots();
            if (CommandRunner.cameraState.active[camera])
                return;
            CommandRunner.cameraState.active[camera] = true;
        } finally {
            CommandRunner.cameraLock.unlock();
        }
        final CameraSlots state = CommandRunner.cameraState;
        // Clearing these flags first means that a failure below leaves every flag from the failing
        // step onward false.
        state.initialized[camera] = false;
        state.configured[camera] = false;
        state.prepared[camera] = false;
        state.recording[camera] = false;
        try {
            owner.startCameraThread(camera);
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // camera is a position in getCameraIdList, not an id; a position past the list throws,
            // and the catch logs it and releases the slot.
            String cameraId = manager.getCameraIdList()[camera];
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

            File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            // getExternalFilesDir returns null when external storage is unavailable, so
            // app-internal storage is used instead; the mkdirs result is not checked.
            if (dir == null)
                dir = context.getFilesDir();
            dir.mkdirs();
            // The millisecond timestamp gives each start its own file name unless two starts fall
            // within the same millisecond.
            state.outputPaths[camera] = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();

            // With four sizes, for example, frameSize 7 becomes 3 and -2 becomes 0.
            int size = Math.max(0, Math.min(frameSize, CommandRunner.videoWidths.length - 1));
            boolean timeLapse = captureFrameRate > 0 && captureFrameRate != displayFrameRate;
            final MediaRecorder recorder = new MediaRecorder();
            state.recorders[camera] = recorder;
            if (!timeLapse)
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs its sources before setOutputFormat and the encoders, rates and
            // size after it, so these calls must keep this order.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            state.initialized[camera] = true;
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(state.outputPaths[camera]);
            // The bitrate is looked up by the display rate's row and the clamped size column; 30
            // fps at size 1, for example, reads videoBitrates[2][1].
            recorder.setVideoEncodingBitRate(CommandRunner.videoBitrates[bitrateRow(displayFrameRate)][size]);
            recorder.setVideoFrameRate(displayFrameRate);
            if (timeLapse)
                recorder.setCaptureRate(captureFrameRate);
            recorder.setVideoSize(CommandRunner.videoWidths[size], CommandRunner.videoHeights[size]);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (!timeLapse)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            state.configured[camera] = true;
            // prepare must follow every setter and throws if the output cannot be opened, which
            // leaves prepared false.
            recorder.prepare();
            state.prepared[camera] = true;

            // openCamera returns at once, and run ends here; the recorder and characteristics go
            // to RecordOpenCallback, which is called on state.handlers[camera].
            manager.openCamera(cameraId, new RecordOpenCallback(this, recorder, characteristics), state.handlers[camera]);
        } catch (Exception e) {
            DebugLog.logException(e);
            // Any failure, from the id lookup through prepare or openCamera, starts a
            // RecordReleaseThread for this camera instead of cleaning up inline.
            new RecordReleaseThread(camera).start();
        }
    }

    /**
     * The ongoing notification (id notificationIdBase + camera, cancelled by RecordReleaseThread) whose tap
     * sends Constants.stopVideoAction to WaveServer, which stops and saves the recording.
     */
    void showNotification() {
        Intent stop = new Intent(context, WaveServer.class);
        stop.setAction(Constants.stopVideoAction);
        // The camera index is the request code, so each camera keeps a separate PendingIntent that
        // FLAG_UPDATE_CURRENT refreshes.
        PendingIntent stopIntent = PendingIntent.getService(context, camera, stop,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        CommandRunner.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id notificationIdBase + camera gives each camera one notification, which is replaced
        // rather than stacked if shown again.
        CommandRunner.notificationManager.notify(CommandRunner.notificationIdBase + camera,
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(context.getString(R.string.cmd_video_stop))
                        .setOngoing(true)
                        .setContentIntent(stopIntent)
                        .build());
    }
}
