package com.valleno.wavewear;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

/**
 * The photo pager of ShowPhotoActivity. It has no pages yet: the photo pages are written with the
 * photo work (W5).
 */
public class PhotoPagerAdapter extends FragmentGridPagerAdapter {
    public PhotoPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColumnCount(int row) {
        return 0;
    }

    public void refreshPhotos() {
        notifyDataSetChanged();
    }
}
