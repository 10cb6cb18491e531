/*
 * Opens the system uninstall screen for a row's app, storing its package name in
 * AppListAdapter.selectedPackage first.
 */
package com.obnedor.android.oar.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obnedor.android.uar.library.scan.model.AppInfo;

final class UninstallClickListener implements View.OnClickListener {

    private AppInfo app;
    
    public UninstallClickListener(AppRowBinder row, AppInfo app) {
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        AppListAdapter.selectedPackage = app.getPackageName();
        // ACTION_DELETE takes a package URI: the scheme "package:" followed by the app's package
        // name.
        Uri uri = Uri.parse("package:" + AppListAdapter.selectedPackage);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        AppListAdapter.appContext.startActivity(intent);
    }
}
