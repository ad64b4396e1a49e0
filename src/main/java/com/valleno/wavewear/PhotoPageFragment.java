/*
 * Builds each page in code as a black ImageView; the row travels in the fragment arguments, and
 * the bitmap is read from WearServer.photos when the view is created.
 */
package com.valleno.wavewear;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** One page of the photo pager (PhotoPagerAdapter): the photo of its row, whole, on black. */
public class PhotoPageFragment extends Fragment {

    public static PhotoPageFragment create(int row) {
        PhotoPageFragment page = new PhotoPageFragment();
        // Arguments, unlike constructor parameters, are kept when the system recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putInt("row", row);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int row = getArguments().getInt("row");
        ImageView page = new ImageView(getActivity());
        page.setBackgroundColor(Color.BLACK);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A row past the end of photos, possible when pageCount is larger, leaves a black page
        // with no image.
        if (row < WearServer.photos.size()) {
            page.setImageBitmap(WearServer.photos.get(row).bitmap);
        }
        return page;
    }
}
