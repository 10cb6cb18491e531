/*
 * Receives each row read from the database as its package name plus the rebuilt AppInfo.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

abstract class EntryCallback
{
  public abstract AppInfo onEntry(String paramString, AppInfo paramAppInfo);
}
