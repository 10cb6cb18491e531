/*
 * Storage contract for app records: whole-table reads as a map or list, insert, save, find, delete
 * and delete by package, plus access to the Context. Parameters are plain Object, and
 * ApplicationDatabase casts them to AppInfo.
 */
package com.obnedor.android.uar.library.database;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract interface Repository
{
  public abstract Map getAll();
  
  public abstract List getAllList();
  
  public abstract void delete(Object paramObject);
  
  public abstract void deleteByPackage(String paramString);
  
  public abstract void insert(Object paramObject);
  
  public abstract Context getContext();
  
  public abstract void save(Object paramObject);
  
  public abstract Object find(Object paramObject);
}
