/*
 * Supplies the four pages of the main pager and their upper-cased titles. Pages 0 and 1 are built
 * directly with a zero-based section_number, while pages 2 and 3 come from factory methods given a
 * one-based number.
 */
package com.valleno.wavewear;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Locale;

public class SectionsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final MainActivity activity;

    public SectionsPagerAdapter( MainActivity act, android.support.v4.app.FragmentManager fm) {
        super( fm );
        activity = act;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch( position ) {
            case 0:
                // Positions 0 and 1 store the position itself as section_number.
                fragment = new OptionsFragment();
                Bundle args0 = new Bundle();
                args0.putInt("section_number", position);
                fragment.setArguments(args0);
                break;
            case 1:
                fragment = new CurrentTagsFragment();
                Bundle args1 = new Bundle();
                args1.putInt("section_number", position);
                fragment.setArguments(args1);
                break;
            case 2:
                // The factory gets position plus one, so page 2 passes 3 and page 3 passes 4.
                fragment = HandheldAppsFragment.newInstance(position + 1);
                break;
            case 3:
                fragment = WearableAppsFragment.newInstance(position + 1);
                break;
            default:
                // Any other position falls back to an options page with section_number 0.
                fragment = new OptionsFragment();
                Bundle args = new Bundle();
                args.putInt("section_number", 0);
                fragment.setArguments(args);
                break;
        }

        return fragment;
    }

    /**
     * Must match the positions handled in getItem and getPageTitle.
     */
    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are upper-cased with the device's default locale.
        Locale l = Locale.getDefault();
        switch( position ) {
            case 0:
                return activity.getString(R.string.title_section1).toUpperCase(l);
            case 1:
                return activity.getString(R.string.title_section2).toUpperCase(l);
            case 2:
                return activity.getString(R.string.title_section3).toUpperCase(l);
            case 3:
                return activity.getString(R.string.title_section4).toUpperCase(l);
        }
        // Positions outside 0 to 3 get no title.
        return null;
    }
}
