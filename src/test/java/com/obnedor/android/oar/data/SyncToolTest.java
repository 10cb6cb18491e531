/*
 * Checks that the content provider under the SyncTool authority serves the ApplicationDatabase
 * rows on the AppInfo path and returns null for any other path.
 */
package com.obnedor.android.oar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.uar.library.database.ApplicationDatabase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SyncToolTest extends AppCase {

    @Test
    public void givesTheStoredRowsUnderAppInfoOnly() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo maps = new AppInfo();
        maps.setPackageName("org.example.maps");
        maps.setLabel("Maps");
        ApplicationDatabase.getInstance(app).insert(maps);

        // A null projection, selection and sort order ask for every column and row in the default
        // order.
        Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.obnedor.android.oar.SyncTool/AppInfo"),
                null, null, null, null);
        // Exactly one row means the provider returns just the row inserted above.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("org.example.maps", cursor.getString(cursor.getColumnIndex("PACKAGE")));
        cursor.close();
        // An unknown path yields null, not an empty cursor, so callers must check for null.
        assertNull(app.getContentResolver().query(
                Uri.parse("content://com.obnedor.android.oar.SyncTool/Other"),
                null, null, null, null));
    }
}
