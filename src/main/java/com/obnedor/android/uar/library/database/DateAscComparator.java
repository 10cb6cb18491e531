/*
 * Orders AppInfo objects by last-used date, earliest first. Both arguments must be AppInfo.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.util.Comparator;

public final class DateAscComparator
  implements Comparator
{
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return ((AppInfo)paramObject1).getLastUsed().compareTo(((AppInfo)paramObject2).getLastUsed());
  }
}
