/*
 * Exposes the application database through a content provider that answers queries only. A query
 * on the AppInfo path runs the SQL built by Utils.selectAll for the table named AppInfo, while
 * insert, update, delete and getType do nothing and return 0 or null.
 */
package com.obnedor.android.oar.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obnedor.android.oar.Utils;
import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

public class SyncTool extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 0 matches URIs with this authority and the exact path AppInfo; every other URI maps
        // to NO_MATCH.
        uriMatcher.addURI("com.obnedor.android.oar.SyncTool", "AppInfo", 0);
    }

    private SQLiteOpenHelper dbHelper;

    public SyncTool() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The helper is obtained once here and then serves every later query.
        dbHelper = ApplicationDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection, arguments and sort order are all ignored, and an unmatched URI
        // returns null rather than an empty cursor.
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 0:
                cursor =
                        dbHelper.getReadableDatabase().rawQuery(
                                Utils.selectAll(AppInfo.class.getSimpleName()),
                                null);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
