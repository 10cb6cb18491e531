/*
 * Matches an AppInfo whose last-used date is stored as zero milliseconds since the epoch.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

public final class UnsetDateFilter
  implements Filter
{
  @Override
  public final boolean matches(Object paramObject)
  {
    return ((AppInfo)paramObject).getLastUsed().getTime() == 0L;
  }
}
