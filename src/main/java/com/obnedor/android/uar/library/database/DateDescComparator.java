/*
 * Compares last-used dates with the arguments swapped, so the most recent AppInfo comes first.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.util.Comparator;

public final class DateDescComparator
  implements Comparator
{
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return ((AppInfo)paramObject2).getLastUsed().compareTo(((AppInfo)paramObject1).getLastUsed());
  }
}
