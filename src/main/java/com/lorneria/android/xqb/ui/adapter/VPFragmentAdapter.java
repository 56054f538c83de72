package com.lorneria.android.xqb.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages over a fragment list and a title list that the caller clears and refills in place before
 * notifyDataSetChanged. Every page then counts as changed, so the pager drops the old fragments
 * and asks for the new ones. A page the pager drops is only detached, so it keeps its activity
 * while its goods are still loading.
 */
public class VPFragmentAdapter extends ViewPagerFmAdapter<Fragment> {

    @SuppressWarnings("unchecked")
    public VPFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        // the adapter only reads the list, so it may hold any fragment subtype
        super(fm, (List<Fragment>) fragments, titles);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
