/*
 * Adds every row's AppInfo to the given list, ignoring the package key, so duplicates and read
 * order are kept. It always returns null.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.util.List;

final class ListCollector
  extends EntryCallback
{
  private List items;
  
  public ListCollector(List paramList)
  {
    this.items = paramList;
  }
  
  @Override
  public final AppInfo onEntry(String paramString, AppInfo paramAppInfo)
  {
    this.items.add(paramAppInfo);
    return null;
  }
}
