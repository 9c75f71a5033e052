/*
 * Serves a fixed list of fragments to a view pager, one page per entry, in list order.
 */
package com.norritra.decibel.meter.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norritra.decibel.meter.base.BaseLayoutFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseLayoutFragment> fragments;

    public TabPagerAdapter(FragmentManager fragmentManager, List<BaseLayoutFragment> fragments) {
        // With this behaviour only the page on screen reaches the resumed state, and the others
        // stop at started. Per-page resume work therefore runs only for the visible tab.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
