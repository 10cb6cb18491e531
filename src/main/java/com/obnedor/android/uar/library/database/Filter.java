/*
 * Yes-or-no test on a stored object, implemented here by date tests on AppInfo.
 */
package com.obnedor.android.uar.library.database;

public abstract interface Filter
{
  public abstract boolean matches(Object paramObject);
}
