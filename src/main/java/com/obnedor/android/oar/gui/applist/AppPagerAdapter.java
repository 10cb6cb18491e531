package com.obnedor.android.oar.gui.applist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Every element of apps must be a Fragment, and titles needs an entry for each position, or
 * getItem(int) and getPageTitle(int) throw.
 */
public final class AppPagerAdapter extends FragmentPagerAdapter {
    private List apps;
    private String[] titles;

    public AppPagerAdapter(FragmentManager fm, List apps, String[] titles) {
        super(fm);
        this.apps = apps;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.apps.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
