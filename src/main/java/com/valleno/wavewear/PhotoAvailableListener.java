/*
 * Called on the camera slot's handler when the photo's JPEG is ready: it copies the bytes, hands
 * them to the capture thread to save, then releases the camera.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

/** Takes the JPEG that a photo's capture (PhotoCaptureThread) delivers, saves it and releases the camera. */
@TargetApi(21)
public class PhotoAvailableListener implements ImageReader.OnImageAvailableListener {
    final PhotoCaptureThread thread;

    public PhotoAvailableListener(PhotoCaptureThread thread) {
        this.thread = thread;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Image image = imageReader.acquireNextImage();
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // The bytes are copied out before close, because the buffer belongs to the image and the
        // reader was made to hold only one image.
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        image.close();
        thread.savePhoto(jpeg);
        thread.release();
    }
}
