package com.valleno.wavewear;

/**
 * Started by MessageServer when a photo from the phone is complete; showing it in
 * ShowPhotoActivity is written with the photo work (W5).
 */
public class PhotoShowThread extends Thread {
    public final PhotoEntry photo;

    public PhotoShowThread(PhotoEntry photo) {
        this.photo = photo;
    }

    @Override
    public void run() {
    }
}
