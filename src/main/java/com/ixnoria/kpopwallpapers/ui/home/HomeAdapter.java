/*
 * Pager adapter over two parallel arrays supplied from outside: page i shows mFragments[i] under
 * the tab title mTitles[i], and the page count is the fragment count alone.
 */
package com.ixnoria.kpopwallpapers.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The home pager's pages, each with its tab title.
 */
public class HomeAdapter extends FragmentPagerAdapter {
    private String[] mTitles = new String[0];
    private Fragment[] mFragments = new Fragment[0];

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Sends no notification of its own; pass as many titles as fragments and call this before
     * setFragments, so that the change notification there sees the new titles.
     */
    public void setTitles(String... titles) {
        mTitles = titles;
    }

    public void setFragments(Fragment... fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
