package com.obnedor.android.uar.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnedor.android.oar.Utils;
import com.obnedor.android.uar.library.scan.model.AppInfo;
import com.obnedor.database.Column;
import com.obnedor.database.ColumnType;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton SQLite helper for AppInfo rows. The table name is AppInfo's simple class name, so
 * renaming that class changes which table is read and written. Each operation opens the database
 * and closes it again.
 */
public final class ApplicationDatabase
  extends SQLiteOpenHelper
  implements Repository
{
  /**
   * Created at most once per process by the synchronized getInstance.
   */
  private static ApplicationDatabase instance;
  private Context context;
  
  private ApplicationDatabase(Context paramContext)
  {
    // Database "uar" at version 3. Raising the version runs onUpgrade with the old version as the
    // first argument.
    super(paramContext, "uar", null, 3);
    this.context = paramContext;
    // Runs before any database is opened, so a renamed legacy file is the one the helper later
    // opens as "uar".
    migrateLegacyDatabases();
  }
  
  /**
   * Dates are stored as epoch milliseconds and the ignore flag as 1 or 0. The ID is put only when
   * the flag is true, as for inserts, so updates leave the ID column unchanged. getLastUsed and
   * getLastSeen must be non-null.
   */
  private static ContentValues toContentValues(AppInfo paramAppInfo, boolean paramBoolean)
  {
    if (paramAppInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    ContentValues localContentValues = new ContentValues();
    if (paramBoolean) {
      localContentValues.put("ID", paramAppInfo.getId());
    }
    localContentValues.put("PACKAGE", paramAppInfo.getPackageName());
    localContentValues.put("DATE", Long.valueOf(paramAppInfo.getLastUsed().getTime()));
    localContentValues.put("INSTALLATION_DATE", Long.valueOf(paramAppInfo.getLastSeen().getTime()));
    localContentValues.put("NAME", paramAppInfo.getLabel());
    if (paramAppInfo.isIgnored()) {
      localContentValues.put("IGNORE", Integer.valueOf(1));
    } else {
      localContentValues.put("IGNORE", Integer.valueOf(0));
    }
    return localContentValues;
  }
  
  /**
   * Only the context from the first call is kept; later contexts are ignored.
   */
  public static synchronized ApplicationDatabase getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new ApplicationDatabase(paramContext);
    }
    return instance;
  }
  
  /**
   * Calls the callback once per row, keyed by package name, and does nothing for an empty cursor.
   * Column indexes are looked up once before the loop. The cursor is left open for the caller to
   * close.
   */
  private static void readRows(Cursor paramCursor, EntryCallback paramEntryCallback)
  {
    if (paramCursor.moveToFirst())
    {
      int i = paramCursor.getColumnIndex("ID");
      int j = paramCursor.getColumnIndex("PACKAGE");
      int k = paramCursor.getColumnIndex("NAME");
      int m = paramCursor.getColumnIndex("DATE");
      int n = paramCursor.getColumnIndex("INSTALLATION_DATE");
      int i1 = paramCursor.getColumnIndex("IGNORE");
      do
      {
        AppInfo localAppInfo = new AppInfo(Long.valueOf(paramCursor.getLong(i)));
        String str = paramCursor.getString(j);
        localAppInfo.setPackageName(paramCursor.getString(j));
        localAppInfo.setLabel(paramCursor.getString(k));
        localAppInfo.setLastUsed(new Date(paramCursor.getLong(m)));
        localAppInfo.setLastSeen(new Date(paramCursor.getLong(n)));
        // Any nonzero IGNORE value reads as ignored.
        if (paramCursor.getLong(i1) == 0L) {
          localAppInfo.setIgnored(Boolean.valueOf(false));
        } else {
          localAppInfo.setIgnored(Boolean.valueOf(true));
        }
        paramEntryCallback.onEntry(str, localAppInfo);
      } while (paramCursor.moveToNext());
    }
  }
  
  private void queryAll(EntryCallback paramEntryCallback)
  {
    SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
    Cursor localCursor = localSQLiteDatabase.rawQuery(Utils.selectAll(AppInfo.class.getSimpleName()), null);
    readRows(localCursor, paramEntryCallback);
    localCursor.close();
    localSQLiteDatabase.close();
  }
  
  /**
   * Returns the row with a matching package, or null if there is none. If several rows share the
   * package, the last one read wins.
   */
  private synchronized AppInfo findByPackage(AppInfo paramAppInfo)
  {
    HashMap localHashMap = new HashMap();
    MapCollector localMapCollector = new MapCollector(localHashMap);
    SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramAppInfo.getPackageName());
    Cursor localCursor = localSQLiteDatabase.rawQuery(Utils.selectAll(AppInfo.class.getSimpleName()) + " WHERE " + "PACKAGE" + " = ?", arrayOfString);
    readRows(localCursor, localMapCollector);
    localCursor.close();
    localSQLiteDatabase.close();
    AppInfo localAppInfo = (AppInfo)localHashMap.get(paramAppInfo.getPackageName());
    return localAppInfo;
  }
  
  private void deleteDatabaseFile(String paramString)
  {
    File localFile = this.context.getDatabasePath(paramString);
    if (localFile.exists()) {
      localFile.delete();
    }
  }
  
  /**
   * Overwrites the ID of the passed object. For example, if the last row's ID is 7, the new row
   * gets 8. It then stores the row and broadcasts DATABASE_CHANGED.
   */
  private synchronized void insertNew(AppInfo paramAppInfo)
  {
    if (paramAppInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    SQLiteDatabase localSQLiteDatabase1 = getWritableDatabase();
    Cursor localCursor = localSQLiteDatabase1.rawQuery(Utils.selectAll(AppInfo.class.getSimpleName()), null);
    // The new ID follows the ID of the last stored row, or starts at 0 for an empty table.
    if (localCursor.moveToLast()) {
      paramAppInfo.setId(Long.valueOf(1L + localCursor.getLong(localCursor.getColumnIndex("ID"))));
    } else {
      paramAppInfo.setId(Long.valueOf(0L));
    }
    localCursor.close();
    ContentValues localContentValues = toContentValues(paramAppInfo, true);
    localSQLiteDatabase1.insert(AppInfo.class.getSimpleName(), null, localContentValues);
    localSQLiteDatabase1.close();
    Intent localIntent = new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED");
    this.context.sendBroadcast(localIntent);
  }
  
  // Deletes database files of older versions, or renames the newest one to "uar" if that does not exist yet.
  private void migrateLegacyDatabases()
  {
    String[] arrayOfString = new String[2];
    arrayOfString[0] = "Synergy OAR";
    arrayOfString[1] = "Synergy UAR";
    // Once "uar" exists, legacy files are only deleted, so no rename can replace its data.
    if (this.context.getDatabasePath("uar").exists())
    {
      int k = arrayOfString.length;
      for (int m = 0; m < k; m++) {
        deleteDatabaseFile(arrayOfString[m]);
      }
      return;
    }
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      // Only the last name, "Synergy UAR", is renamed; earlier names are deleted, so the array
      // order matters.
      if (j == -1 + arrayOfString.length)
      {
        File localFile = this.context.getDatabasePath(arrayOfString[j]);
        if (localFile.exists()) {
          localFile.renameTo(this.context.getDatabasePath("uar"));
        }
      }
      else
      {
        deleteDatabaseFile(arrayOfString[j]);
      }
    }
  }
  
  /**
   * getId must be non-null. Broadcasts DATABASE_CHANGED after the delete.
   */
  private synchronized void deleteById(AppInfo paramAppInfo)
  {
    if (paramAppInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
    String str1 = AppInfo.class.getSimpleName();
    String str2 = "ID" + " = ?";
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramAppInfo.getId().toString();
    localSQLiteDatabase.delete(str1, str2, arrayOfString);
    localSQLiteDatabase.close();
    this.context.sendBroadcast(new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED"));
  }
  
  @Override
  public final synchronized Map getAll()
  {
    HashMap localHashMap = new HashMap();
    queryAll(new MapCollector(localHashMap));
    return localHashMap;
  }
  
  /**
   * A null ID means a new entry, which goes to insertNew. Otherwise the row with that ID is
   * updated, and no row changes if that ID is absent.
   */
  public final synchronized void upsert(AppInfo paramAppInfo)
  {
    if (paramAppInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    if (paramAppInfo.getId() == null)
    {
      insertNew(paramAppInfo);
    }
    else
    {
      SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
      ContentValues localContentValues = toContentValues(paramAppInfo, false);
      String str1 = AppInfo.class.getSimpleName();
      String str2 = "ID" + " = ?";
      String[] arrayOfString = new String[1];
      arrayOfString[0] = paramAppInfo.getId().toString();
      localSQLiteDatabase.update(str1, localContentValues, str2, arrayOfString);
      localSQLiteDatabase.close();
    }
  }
  
  @Override
  public final void delete(Object paramObject)
  {
    deleteById((AppInfo)paramObject);
  }
  
  @Override
  public final synchronized void deleteByPackage(String paramString)
  {
    if (paramString == null) {
      throw new NullPointerException("The package name should not be null.");
    }
    SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
    String str1 = AppInfo.class.getSimpleName();
    String str2 = "PACKAGE" + " = ?";
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    localSQLiteDatabase.delete(str1, str2, arrayOfString);
    localSQLiteDatabase.close();
    this.context.sendBroadcast(new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED"));
  }
  
  /**
   * Same rows as getAll, but in cursor order, and rows sharing a package are all kept.
   */
  @Override
  public final synchronized List getAllList()
  {
    ArrayList localArrayList = new ArrayList();
    queryAll(new ListCollector(localArrayList));
    return localArrayList;
  }
  
  @Override
  public final void insert(Object paramObject)
  {
    insertNew((AppInfo)paramObject);
  }
  
  @Override
  public final Context getContext()
  {
    return this.context;
  }
  
  @Override
  public final void save(Object paramObject)
  {
    AppInfo localAppInfo = (AppInfo)paramObject;
    upsert(localAppInfo);
  }
  
  @Override
  public final Object find(Object paramObject)
  {
    return findByPackage((AppInfo)paramObject);
  }
  
  /**
   * Column names must match those used by toContentValues and readRows.
   */
  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    if (paramSQLiteDatabase == null) {
      throw new NullPointerException("The instance of SQLiteDatabase should not be null.");
    }
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new Column("ID", ColumnType.INTEGER, true, true));
    localArrayList.add(new Column("PACKAGE", ColumnType.TEXT, true));
    localArrayList.add(new Column("NAME", ColumnType.TEXT, true));
    localArrayList.add(new Column("DATE", ColumnType.INTEGER, true));
    localArrayList.add(new Column("INSTALLATION_DATE", ColumnType.INTEGER, true));
    localArrayList.add(new Column("IGNORE", ColumnType.INTEGER, true));
    paramSQLiteDatabase.execSQL(Utils.createTable(AppInfo.class.getSimpleName(), localArrayList));
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
      // Version 2 only lacks the installation date column; any other version is recreated.
      case 2: 
        Column localColumn = new Column("INSTALLATION_DATE", ColumnType.INTEGER, true, "0");
        String str1 = AppInfo.class.getSimpleName();
        if (str1 == null) {
          throw new NullPointerException("The name of a database should not be null.");
        }
        if (localColumn == null) {
          throw new NullPointerException("The column should not be null.");
        }
        paramSQLiteDatabase.execSQL("ALTER TABLE [name] ADD COLUMN [column]".replace("[name]", str1).replace("[column]", localColumn.toSql()));
        return;
      default: 
        String str2 = AppInfo.class.getSimpleName();
        if (str2 == null) {
          throw new NullPointerException("The name of a database should not be null.");
        }
        // Dropping the table discards every stored entry; onCreate then rebuilds it empty.
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS [name]".replace("[name]", str2));
        onCreate(paramSQLiteDatabase);
        return;
    }
  }
}
