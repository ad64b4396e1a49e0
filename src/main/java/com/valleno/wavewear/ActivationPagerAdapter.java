/*
 * Every page is made fresh by ActivationPageFragment from its row and column. The row and column
 * counts are read from WearServer's grid sizes on each call, so the grid follows those fields
 * without the adapter keeping copies.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

/**
 * The watch's activation grid on MainWearActivity's GridViewPager: a row for each activation (a
 * tag of the phone's watch commands, WearServer.activationList) and one more, as many columns in
 * each row as setupPager worked out (WearServer.gridRows rows, gridColumns columns). Column 0
 * of an activation's row sums it up, the next columns show its commands (WearServer.commandEntries);
 * the other pages are empty.
 */
public class ActivationPagerAdapter extends FragmentGridPagerAdapter {
    public final Activity activity;

    public ActivationPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return ActivationPageFragment.create(row, column);
    }

    @Override
    public int getRowCount() {
        return WearServer.gridRows;
    }

    @Override
    public int getColumnCount(int row) {
        // Every row reports the same column count, whatever its number of commands.
        return WearServer.gridColumns;
    }

    /** Shows the current page again from the activation list as it is now. */
    public void refreshPages() {
        // notifyDataSetChanged makes the pager ask for counts and fragments again.
        notifyDataSetChanged();
    }
}
