/*
 * Keeps AppInfo records in one SQLite table named after the AppInfo class, through a single shared
 * helper at schema version 3. Each read runs a query and hands every row, rebuilt as an AppInfo,
 * to an EntryCallback that fills either a map keyed by package name or a list. Each write opens a
 * writable database and closes it afterwards. Inserts and deletes then send a DATABASE_CHANGED
 * broadcast, while updates through upsert do not. Construction first tidies up older database
 * files, before the helper ever opens "uar".
 */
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

public final class ApplicationDatabase
  extends SQLiteOpenHelper
  implements Repository
{
  /**
   * Created lazily by getInstance and shared afterwards.
   */
  private static ApplicationDatabase instance;
  /**
   * Used for database file paths and for sending change broadcasts.
   */
  private Context context;
  
  private ApplicationDatabase(Context context)
  {
    // When an existing file has a lower version, opening it runs onUpgrade before any query.
    super(context, "uar", null, 3);
    this.context = context;
    // Runs here because SQLiteOpenHelper opens the file lazily, so renaming a legacy file to "uar"
    // still happens before the first open.
    migrateLegacyDatabases();
  }
  
  /**
   * withId is true for inserts, where the new ID must be stored, and false for updates, which keep
   * the row's key as is. Dates become epoch milliseconds, and the ignored flag becomes 1 or 0.
   */
  private static ContentValues toContentValues(AppInfo appInfo, boolean withId)
  {
    if (appInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    ContentValues values = new ContentValues();
    if (withId) {
      values.put("ID", appInfo.getId());
    }
    values.put("PACKAGE", appInfo.getPackageName());
    values.put("DATE", appInfo.getLastUsed().getTime());
    values.put("INSTALLATION_DATE", appInfo.getLastSeen().getTime());
    values.put("NAME", appInfo.getLabel());
    if (appInfo.isIgnored()) {
      values.put("IGNORE", 1);
    } else {
      values.put("IGNORE", 0);
    }
    return values;
  }
  
  /**
   * Synchronized so that two threads cannot build two helpers. Only the first caller's context is
   * kept, and later arguments are ignored.
   */
  public static synchronized ApplicationDatabase getInstance(Context context)
  {
    if (instance == null) {
      instance = new ApplicationDatabase(context);
    }
    return instance;
  }
  
  /**
   * Looks up the column indexes once, then builds a fresh AppInfo for each row. An empty cursor
   * never reaches the callback.
   */
  private static void readRows(Cursor cursor, EntryCallback callback)
  {
    if (cursor.moveToFirst())
    {
      int idIndex = cursor.getColumnIndex("ID");
      int packageIndex = cursor.getColumnIndex("PACKAGE");
      int nameIndex = cursor.getColumnIndex("NAME");
      int dateIndex = cursor.getColumnIndex("DATE");
      int installationDateIndex = cursor.getColumnIndex("INSTALLATION_DATE");
      int ignoreIndex = cursor.getColumnIndex("IGNORE");
      do
      {
        AppInfo appInfo = new AppInfo(cursor.getLong(idIndex));
        String packageName = cursor.getString(packageIndex);
        appInfo.setPackageName(cursor.getString(packageIndex));
        appInfo.setLabel(cursor.getString(nameIndex));
        appInfo.setLastUsed(new Date(cursor.getLong(dateIndex)));
        appInfo.setLastSeen(new Date(cursor.getLong(installationDateIndex)));
        // Any nonzero stored value, such as 1 or 2, reads back as ignored.
        if (cursor.getLong(ignoreIndex) == 0L) {
          appInfo.setIgnored(false);
        } else {
          appInfo.setIgnored(true);
        }
        callback.onEntry(packageName, appInfo);
      } while (cursor.moveToNext());
    }
  }
  
  /**
   * Reads every row of the table, then closes the cursor before the database.
   */
  private void queryAll(EntryCallback callback)
  {
    SQLiteDatabase database = getReadableDatabase();
    Cursor cursor = database.rawQuery(Utils.selectAll(AppInfo.class.getSimpleName()), null);
    readRows(cursor, callback);
    cursor.close();
    database.close();
  }
  
  /**
   * Matches on package name only, ignoring the ID. If several rows share a package, the map keeps
   * the last one read. With no match it returns null.
   */
  private synchronized AppInfo findByPackage(AppInfo appInfo)
  {
    HashMap map = new HashMap();
    SQLiteDatabase database = getReadableDatabase();
    Cursor cursor = database.rawQuery(Utils.selectAll(AppInfo.class.getSimpleName()) + " WHERE PACKAGE = ?", new String[] { String.valueOf(appInfo.getPackageName()) });
    readRows(cursor, new MapCollector(map));
    cursor.close();
    database.close();
    return (AppInfo)map.get(appInfo.getPackageName());
  }
  
  /**
   * Removes only the main file at the context's database path, and the result of delete is not
   * checked.
   */
  private void deleteDatabaseFile(String name)
  {
    File file = this.context.getDatabasePath(name);
    if (file.exists()) {
      file.delete();
    }
  }
  
  private synchronized void insertNew(AppInfo appInfo)
  {
    if (appInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    SQLiteDatabase database = getWritableDatabase();
    Cursor cursor = database.rawQuery(Utils.selectAll(AppInfo.class.getSimpleName()), null);
    // The new ID follows the ID of the last stored row, or starts at 0 for an empty table.
    if (cursor.moveToLast()) {
      // For example, a last row with ID 7 gives the new record ID 8. The caller's object is
      // changed in place, so it holds the ID afterwards.
      appInfo.setId(1L + cursor.getLong(cursor.getColumnIndex("ID")));
    } else {
      appInfo.setId(0L);
    }
    cursor.close();
    // The ID set above is written explicitly, because toContentValues is called with withId true.
    database.insert(AppInfo.class.getSimpleName(), null, toContentValues(appInfo, true));
    database.close();
    // Sent only after the row is stored and the database is closed.
    this.context.sendBroadcast(new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED"));
  }
  
  // Deletes database files of older versions, or renames the newest one to "uar" if that does not exist yet.
  private void migrateLegacyDatabases()
  {
    String[] names = { "Synergy OAR", "Synergy UAR" };
    // Once "uar" exists, every legacy file is simply deleted.
    if (this.context.getDatabasePath("uar").exists())
    {
      for (String name : names) {
        deleteDatabaseFile(name);
      }
      return;
    }
    for (int i = 0; i < names.length; i++)
    {
      // With the two names here, "Synergy OAR" is deleted and "Synergy UAR" is renamed to "uar" if
      // it exists. The rename result is not checked.
      if (i == names.length - 1)
      {
        File file = this.context.getDatabasePath(names[i]);
        if (file.exists()) {
          file.renameTo(this.context.getDatabasePath("uar"));
        }
      }
      else
      {
        deleteDatabaseFile(names[i]);
      }
    }
  }
  
  /**
   * Removes the row whose ID matches the object's ID, so the object needs a non-null ID.
   */
  private synchronized void deleteById(AppInfo appInfo)
  {
    if (appInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    SQLiteDatabase database = getWritableDatabase();
    database.delete(AppInfo.class.getSimpleName(), "ID = ?", new String[] { appInfo.getId().toString() });
    database.close();
    this.context.sendBroadcast(new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED"));
  }
  
  @Override
  public final synchronized Map getAll()
  {
    // Rows with the same package collapse into one entry, the last one read.
    HashMap map = new HashMap();
    queryAll(new MapCollector(map));
    return map;
  }
  
  /**
   * A null ID means a new record: insertNew assigns an ID and broadcasts. Otherwise every column
   * except ID is rewritten on the row with that ID. If no row matches, nothing changes, and no
   * broadcast is sent.
   */
  public final synchronized void upsert(AppInfo appInfo)
  {
    if (appInfo == null) {
      throw new NullPointerException("The ApplicationInfo object should not be null.");
    }
    if (appInfo.getId() == null)
    {
      insertNew(appInfo);
    }
    else
    {
      SQLiteDatabase database = getWritableDatabase();
      database.update(AppInfo.class.getSimpleName(), toContentValues(appInfo, false), "ID = ?", new String[] { appInfo.getId().toString() });
      database.close();
    }
  }
  
  @Override
  public final void delete(Object object)
  {
    // An argument that is not an AppInfo throws ClassCastException.
    deleteById((AppInfo)object);
  }
  
  @Override
  public final synchronized void deleteByPackage(String packageName)
  {
    if (packageName == null) {
      throw new NullPointerException("The package name should not be null.");
    }
    SQLiteDatabase database = getWritableDatabase();
    // Removes every row with this package, and the broadcast is sent even when none matched.
    database.delete(AppInfo.class.getSimpleName(), "PACKAGE = ?", new String[] { packageName });
    database.close();
    this.context.sendBroadcast(new Intent("com.obnedor.android.uar.library.action.DATABASE_CHANGED"));
  }
  
  @Override
  public final synchronized List getAllList()
  {
    // Unlike getAll, it keeps every row, duplicates included, in cursor order.
    ArrayList list = new ArrayList();
    queryAll(new ListCollector(list));
    return list;
  }
  
  @Override
  public final void insert(Object object)
  {
    insertNew((AppInfo)object);
  }
  
  @Override
  public final Context getContext()
  {
    return this.context;
  }
  
  @Override
  public final void save(Object object)
  {
    upsert((AppInfo)object);
  }
  
  @Override
  public final Object find(Object object)
  {
    return findByPackage((AppInfo)object);
  }
  
  /**
   * Called by SQLiteOpenHelper only when the database file has no schema yet. It creates the table
   * under the same class-derived name that every query uses.
   */
  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    if (database == null) {
      throw new NullPointerException("The instance of SQLiteDatabase should not be null.");
    }
    ArrayList columns = new ArrayList();
    columns.add(new Column("ID", ColumnType.INTEGER, true, true));
    columns.add(new Column("PACKAGE", ColumnType.TEXT, true));
    columns.add(new Column("NAME", ColumnType.TEXT, true));
    columns.add(new Column("DATE", ColumnType.INTEGER, true));
    columns.add(new Column("INSTALLATION_DATE", ColumnType.INTEGER, true));
    columns.add(new Column("IGNORE", ColumnType.INTEGER, true));
    database.execSQL(Utils.createTable(AppInfo.class.getSimpleName(), columns));
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    switch (oldVersion)
    {
      // Version 2 only lacks the installation date column; any other version is recreated.
      case 2: 
        // Version 2 rows get this new column added to the existing table, so their data is kept.
        Column column = new Column("INSTALLATION_DATE", ColumnType.INTEGER, true, "0");
        String alteredTable = AppInfo.class.getSimpleName();
        if (alteredTable == null) {
          throw new NullPointerException("The name of a database should not be null.");
        }
        if (column == null) {
          throw new NullPointerException("The column should not be null.");
        }
        // The template's placeholders are replaced with the table name and the column's SQL.
        database.execSQL("ALTER TABLE [name] ADD COLUMN [column]".replace("[name]", alteredTable).replace("[column]", column.toSql()));
        return;
      default: 
        String droppedTable = AppInfo.class.getSimpleName();
        if (droppedTable == null) {
          throw new NullPointerException("The name of a database should not be null.");
        }
        // Any other old version loses all stored rows, and the table is recreated empty.
        database.execSQL("DROP TABLE IF EXISTS [name]".replace("[name]", droppedTable));
        onCreate(database);
        return;
    }
  }
}
