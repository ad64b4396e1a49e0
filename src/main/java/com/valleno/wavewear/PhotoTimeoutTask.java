package com.valleno.wavewear;

import java.util.TimerTask;

/** ShowPhotoActivity's screen timeout; what it does is written with the photo work (W5). */
public class PhotoTimeoutTask extends TimerTask {
    @Override
    public void run() {
    }
}
