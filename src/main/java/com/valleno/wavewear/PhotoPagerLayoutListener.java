/*
 * Layout listener on ShowPhotoActivity's GridViewPager that acts on the first layout change only.
 */
package com.valleno.wavewear;

import android.support.wearable.view.GridViewPager;
import android.view.View;

/**
 * Watches ShowPhotoActivity's photo pager: at its first layout it goes to the selected photo's row
 * (WearServer.lastSelectedPage), then stops watching.
 */
public class PhotoPagerLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed before any work, so a layout caused by the jump below does not call it again.
        v.removeOnLayoutChangeListener(this);
        GridViewPager pager = (GridViewPager) v;
        // Row 0 needs no jump, and a row at or past pageCount is out of range; with pageCount 3
        // and lastSelectedPage 2 the pager moves to row 2, column 0.
        if (WearServer.lastSelectedPage > 0 && WearServer.lastSelectedPage < WearServer.pageCount
                && pager.getCurrentItem().y != WearServer.lastSelectedPage) {
            pager.setCurrentItem(WearServer.lastSelectedPage, 0);
        }
    }
}
