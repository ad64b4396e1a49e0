/*
 * Every row has one column, and each request builds a new PhotoPageFragment. The row count is read
 * from WearServer.pageCount on each call, so it has to be updated before refreshPhotos runs.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

/**
 * The photo pager of ShowPhotoActivity: a row for each photo the phone sent
 * (WearServer.photos, WearServer.pageCount of them, the newest first), one page each.
 */
public class PhotoPagerAdapter extends FragmentGridPagerAdapter {
    public PhotoPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return PhotoPageFragment.create(row);
    }

    @Override
    public int getRowCount() {
        return WearServer.pageCount;
    }

    @Override
    public int getColumnCount(int row) {
        return 1;
    }

    /** Shows the photos as they are now, at the selected one (the newest after a new photo). */
    public void refreshPhotos() {
        notifyDataSetChanged();
        // A negative lastSelectedPage falls back to row 0; the column is always 0.
        WearServer.photoPager.setCurrentItem(Math.max(WearServer.lastSelectedPage, 0), 0);
    }
}
