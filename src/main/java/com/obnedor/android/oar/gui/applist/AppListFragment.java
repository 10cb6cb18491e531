/*
 * Shows a list of apps delivered through onAppsLoaded and swaps a loading view for the list once
 * they arrive. newInstance sets the filter, and onAttach builds the adapter from whatever list and
 * filter are held at that moment. onAppsLoaded later pushes the list into that adapter and swaps
 * the views. onResume repeats the swap when a list was already delivered, so a view created after
 * the list arrived still shows it.
 */
package com.obnedor.android.oar.gui.applist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnedor.android.oar.R;
import com.obnedor.android.oar.gui.AppListAdapter;
import com.obnedor.android.uar.library.AppListListener;
import com.obnedor.android.uar.library.UsageFormatter;
import com.obnedor.android.uar.library.database.Filter;
import com.obnedor.android.uar.library.database.IndexTimeFilter;

import java.util.List;

public final class AppListFragment extends ListFragment implements AppListListener {
    private AppListAdapter adapter;
    private List apps;
    private View loadingView;
    /**
     * Filter handed to the adapter; when it is an IndexTimeFilter it is rebuilt on every load, so
     * it follows the saved usage period and installation date.
     */
    private Filter source;
    private View listView;

    private void showList() {
        // The loading indicator is replaced by the list.
        this.loadingView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_list, null);
        this.loadingView = rootView.findViewById(R.id.loadingRelativeLayout);
        this.listView = rootView.findViewById(android.R.id.list);
        return rootView;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // apps may still be null here if no load has finished yet.
        this.adapter = new AppListAdapter(getActivity(), this.apps, this.source);
        setListAdapter(this.adapter);
    }

    @Override
    public final void onAppsLoaded(List apps) {
        this.apps = apps;
        // Without an adapter the list is only stored, and onAttach picks it up later.
        if (this.adapter != null) {
            // Refresh the index filter from the current usage settings
            if (this.source instanceof IndexTimeFilter) {
                this.source = UsageFormatter.createUsageSource(getActivity());
                this.adapter.setFilter(this.source);
            }
            this.adapter.setApps(this.apps);
            this.adapter.notifyDataSetChanged();
            showList();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.apps != null) {
            showList();
        }
    }

    public static AppListFragment newInstance(Filter info) {
        AppListFragment f = new AppListFragment();
        f.source = info;
        return f;
    }
}
