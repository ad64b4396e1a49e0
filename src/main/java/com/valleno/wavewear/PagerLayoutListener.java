/*
 * A one-shot layout listener that restores the pager's row from shared WearServer state once the
 * pager has a layout.
 */
package com.valleno.wavewear;

import android.support.wearable.view.GridViewPager;
import android.view.View;

/**
 * Watches MainWearActivity's activation pager: at its first layout it goes back to the row shown
 * before the activity was left (WearServer.lastPageY), then stops watching.
 */
public class PagerLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first, so that later layouts, including any caused by setCurrentItem, do not
        // move the pager again.
        v.removeOnLayoutChangeListener(this);
        GridViewPager pager = (GridViewPager) v;
        // Only rows 1 to gridRows - 1 are restored. With gridRows 4, lastPageY 2 moves to row 2,
        // column 0, while lastPageY 0 or 4 does nothing.
        if (WearServer.lastPageY > 0 && WearServer.lastPageY < WearServer.gridRows
                && pager.getCurrentItem().y != WearServer.lastPageY) {
            pager.setCurrentItem(WearServer.lastPageY, 0);
        }
    }
}
