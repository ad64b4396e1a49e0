package com.valleno.wavewear;

import android.view.View;

/** Watches ShowPhotoActivity's photo pager; what it does is written with the photo work (W5). */
public class PhotoPagerLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }
}
