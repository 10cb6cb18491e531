/*
 * Matches an AppInfo when isUnusedFor returns true for the index and time given at construction.
 * Both values are stored unchanged.
 */
package com.obnedor.android.uar.library.database;

import com.obnedor.android.uar.library.scan.model.AppInfo;

public final class IndexTimeFilter
  implements Filter
{
  private int index;
  private long time;
  
  public IndexTimeFilter(int paramInt, long paramLong)
  {
    this.index = paramInt;
    this.time = paramLong;
  }
  
  @Override
  public final boolean matches(Object paramObject)
  {
    return ((AppInfo)paramObject).isUnusedFor(this.index, this.time);
  }
}
