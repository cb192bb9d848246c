/*
 * Serves a replaceable list of fragments to a ViewPager. setFragments keeps the given list itself,
 * not a copy, and notifies the pager. Because getItemPosition returns POSITION_NONE, the pager
 * then drops every page and asks getItem again for the pages it shows.
 */
package com.belvaren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.ui.fragments.NewsBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab strip, one fragment each. Setting new fragments replaces the pages shown.
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<NewsBaseFragment> fragments = new ArrayList<NewsBaseFragment>();
    private int selectedPosition;

    public NewsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Later changes to the passed list reach the pager only on the next notifyDataSetChanged.
     */
    public void setFragments(List<NewsBaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /** The page chosen last. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Every page is made anew when the fragments change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
