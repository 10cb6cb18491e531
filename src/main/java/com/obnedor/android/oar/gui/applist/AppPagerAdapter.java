package com.obnedor.android.oar.gui.applist;

import android.support.v4.a.e;
import android.support.v4.a.n;
import android.support.v4.a.u;

import java.util.List;

/**
 * Every element of apps must be an e, and titles needs an entry for each position, or a(int) and
 * b(int) throw.
 */
public final class AppPagerAdapter extends u {
    private List apps;
    private String[] titles;

    public AppPagerAdapter(n fm, List apps, String[] titles) {
        super(fm);
        this.apps = apps;
        this.titles = titles;
    }

    @Override
    public final int a() {
        return this.apps.size();
    }

    @Override
    public final e a(int position) {
        return (e) this.apps.get(position);
    }

    @Override
    public final CharSequence b(int position) {
        return this.titles[position];
    }
}
