/*
 * Backs a ViewPager with two lists read by the same position. The fragment list sets the page
 * count, so the titles list needs at least as many entries. Only the page on screen is resumed;
 * the others stay started.
 */
package com.lorneria.android.xqb.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fixed pages: one fragment and one title per position, kept for the life of the pager.
 */
public class ViewPagerFmAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /**
     * Both lists are held by reference, not copied, so a caller that refills them in place changes
     * what the pager sees.
     */
    private final List<F> mFragments;
    private final List<String> mTitles;

    public ViewPagerFmAdapter(FragmentManager fm, List<F> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list alone; a title list shorter than it makes
        // getPageTitle throw IndexOutOfBoundsException.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
