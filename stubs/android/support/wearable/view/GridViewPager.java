/*
 * setAdapter resets to row 0, column 0; showCurrentPage clamps the point to the adapter's counts
 * and swaps a single fragment into the pager's id.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the wearable support library's GridViewPager (no registry here serves it): a plain
 * ViewGroup that shows the fragment of its current page, by row and column, from its
 * FragmentGridPagerAdapter, in its whole area. It does not swipe; the page changes by
 * setCurrentItem. The pager must have an id: the page fragment is placed in it by that id.
 */
public class GridViewPager extends FrameLayout {
    private FragmentGridPagerAdapter adapter;
    private final Point currentItem = new Point();
    private Fragment shown;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentGridPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.pager = null;
            showPage(null);
        }
        adapter = newAdapter;
        currentItem.set(0, 0);
        if (adapter != null) {
            adapter.pager = this;
            showCurrentPage();
        }
    }

    /** The current page: x is its column, y its row. */
    public Point getCurrentItem() {
        return new Point(currentItem);
    }

    public void setCurrentItem(int row, int column) {
        currentItem.set(column, row);
        showCurrentPage();
    }

    /** Shows the adapter's fragment for the current page, kept within the adapter's rows and columns. */
    void showCurrentPage() {
        int row = Math.max(0, Math.min(currentItem.y, adapter.getRowCount() - 1));
        int columns = row < adapter.getRowCount() ? adapter.getColumnCount(row) : 0;
        int column = Math.max(0, Math.min(currentItem.x, columns - 1));
        currentItem.set(column, row);
        showPage(columns > 0 ? adapter.getFragment(row, column) : null);
    }

    private void showPage(Fragment page) {
        if (page == shown) {
            return;
        }
        if (page != null) {
            adapter.fragmentManager.beginTransaction().replace(getId(), page).commitAllowingStateLoss();
        } else {
            adapter.fragmentManager.beginTransaction().remove(shown).commitAllowingStateLoss();
        }
        shown = page;
    }
}
