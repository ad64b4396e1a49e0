/*
 * Claims the camera slot under CommandRunner.cameraLock, starts its camera thread and opens the
 * camera. The rest runs in callbacks on that slot's handler: PhotoOpenCallback opens a session
 * into the image reader, PhotoSessionCallback captures, and PhotoAvailableListener passes the JPEG
 * to savePhoto and then calls release. Every failure path ends in release, which the released flag
 * limits to one teardown even when several callbacks fail. reader is set in run before openCamera,
 * so the callbacks can rely on it.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Environment;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Takes one photo (command kind 10) with the camera2 API on the command's camera, saves it as a
 * JPEG file and, when sendToWatch is set, sends a small PNG copy, turned by
 * CommandRunner.setOrientation, to the watch in parts (CommandRunner.sendImagePart).
 */
@TargetApi(21)
public class PhotoCaptureThread extends Thread {
    /**
     * Longest side, in pixels, of the copy sent to the watch.
     */
    static final int watchSize = 320;
    /**
     * Bytes per part of the watch PNG: a 90000-byte PNG gives (90000 + 39999) / 40000 = 3 parts of
     * 40000, 40000 and 10000 bytes.
     */
    static final int partSize = 40000;

    final CommandRunner owner;
    final int camera;
    final int sceneType;
    final int whiteBalance;
    final boolean allowFlash;
    final double zoom;
    final boolean sendToWatch;
    final Context context;
    ImageReader reader;
    /**
     * Set once by release and read only under that method's lock.
     */
    boolean released = false;

    public PhotoCaptureThread(CommandRunner owner, int camera, int sceneType, int whiteBalance, boolean allowFlash,
                           double zoom, boolean sendToWatch, Context context) {
        this.owner = owner;
        this.camera = camera;
        this.sceneType = sceneType;
        this.whiteBalance = whiteBalance;
        this.allowFlash = allowFlash;
        this.zoom = zoom;
        this.sendToWatch = sendToWatch;
        this.context = context;
    }

    @Override
    public void run() {
        // The check and the claim of active[camera] happen under one lock, so two commands for the
        // same camera cannot both pass the test.
        CommandRunner.cameraLock.lock();
        try {
            if (CommandRunner.cameraState == null)
                CommandRunner.cameraState = new CameraSlots();
            // A camera that is already taking a photo or recording is left alone.
            if (CommandRunner.cameraState.active[camera])
                return;
            CommandRunner.cameraState.active[camera] = true;
        } finally {
            CommandRunner.cameraLock.unlock();
        }
        final CameraSlots state = CommandRunner.cameraState;
        try {
            owner.startCameraThread(camera);
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The command's camera number indexes the system's camera id list; a number past its
            // end throws and is caught below, which frees the slot.
            String cameraId = manager.getCameraIdList()[camera];
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Starts from 640x480 and keeps the JPEG output size with the largest area, comparing
            // products as long so they cannot overflow int. With no configuration map, or no
            // larger size, 640x480 stays.
            Size largest = new Size(640, 480);
            if (map != null) {
                for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
                    if ((long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight())
                        largest = size;
                }
            }
            // The reader holds one image, as only one photo is captured.
            reader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 1);
            reader.setOnImageAvailableListener(new PhotoAvailableListener(this), state.handlers[camera]);
            manager.openCamera(cameraId, new PhotoOpenCallback(this, characteristics), state.handlers[camera]);
        } catch (Exception e) {
            DebugLog.logException(e);
            release();
        }
    }

    /**
     * Writes the JPEG to the app's pictures folder and, for the watch, a copy at most watchSize
     * pixels wide or high.
     */
    void savePhoto(byte[] jpeg) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null)
                dir = context.getFilesDir();
            dir.mkdirs();
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(jpeg);
            out.close();

            if (sendToWatch) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the size. The loop then doubles inSampleSize while
                // halving once more still leaves the longest side at least watchSize. For a
                // 4000x3000 JPEG, 2000, 1000 and 500 pass and 250 does not, so inSampleSize is 8
                // and the decode gives about 500x375.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= watchSize)
                    options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
                // The matrix scales the rest of the way: 320 / 500 = 0.64 takes 500x375 to
                // 320x240. A picture already within watchSize is not enlarged.
                float scale = (float) watchSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                CommandRunner.setOrientation(camera);
                Matrix matrix = new Matrix();
                if (scale < 1)
                    matrix.postScale(scale, scale);
                matrix.postRotate(WaveServer.rotationAngle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                byte[] png = CommandRunner.bitmapToPng(bitmap);
                int parts = (png.length + partSize - 1) / partSize;
                byte[][] content = new byte[parts][];
                for (int i = 0; i < parts; i++)
                    content[i] = Arrays.copyOfRange(png, i * partSize, Math.min(png.length, (i + 1) * partSize));
                // Every part is cut before the first send, because each call is given the whole
                // content array, the part index and whether it is the last.
                for (int i = 0; i < parts; i++)
                    owner.sendImagePart(file.getPath(), png.length, content, i, i == parts - 1);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Closes the camera and frees the slot. The camera thread is stopped from a new thread, because
     * this may run on it and stopCameraThread waits for it to end.
     */
    synchronized void release() {
        if (released)
            return;
        released = true;
        new CameraReleaseThread(this).start();
    }
}
