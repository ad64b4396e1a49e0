/*
 * GridViewPager.setAdapter sets and clears the pager field, so notifyDataSetChanged redraws only
 * while attached.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Stand-in for the wearable support library's FragmentGridPagerAdapter (no registry here serves it):
 * the pages of a GridViewPager, a fragment for each row and column, placed by the given
 * FragmentManager. notifyDataSetChanged makes the pager show its current page again.
 */
public abstract class FragmentGridPagerAdapter {
    final FragmentManager fragmentManager;
    GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.showCurrentPage();
        }
    }
}
