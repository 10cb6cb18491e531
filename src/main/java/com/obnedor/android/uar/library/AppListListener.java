/*
 * Callback that receives a loaded list of apps once it is ready.
 */
package com.obnedor.android.uar.library;

import java.util.List;

public interface AppListListener {
    void onAppsLoaded(List list);
}
