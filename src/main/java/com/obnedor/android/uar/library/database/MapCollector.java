/*
 * Puts each row into the given map keyed by package name. A repeated package replaces the earlier
 * entry, which is then returned.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.util.Map;

final class MapCollector
  extends EntryCallback
{
  private Map map;
  
  public MapCollector(Map paramMap)
  {
    this.map = paramMap;
  }
  
  @Override
  public final AppInfo onEntry(String paramString, AppInfo paramAppInfo)
  {
    return (AppInfo)this.map.put(paramString, paramAppInfo);
  }
}
