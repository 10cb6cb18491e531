/*
 * Exercises ApplicationDatabase, the single per-application store of AppInfo rows. It covers
 * insertion with ids counted from 0, saving of last use and the ignored flag, and lookup and
 * deletion by package name. It also covers the opening of older files, built by hand with
 * create(): a version 2 "uar" file without a last-seen column is upgraded in place. Two legacy
 * files, "Synergy UAR" and "Synergy OAR", must have their data carried over and both files removed
 * when getInstance first opens the store.
 */
package com.obnedor.android.uar.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.io.File;
import java.sql.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationDatabaseTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static AppInfo entry(String packageName) {
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setLabel(packageName);
        return info;
    }

    @Test
    public void storesFindsAndDeletesApps() {
        ApplicationDatabase store = ApplicationDatabase.getInstance(app);
        AppInfo maps = entry("org.example.maps");
        store.insert(maps);
        store.insert(entry("org.example.chess"));
        store.insert(entry("org.example.notes"));
        // Ids start at 0 in insertion order: maps gets 0, chess 1 and notes 2, as the later
        // asserts confirm.
        assertEquals(Long.valueOf(0), maps.getId());

        maps.setLastUsed(new Date(1234));
        maps.setIgnored(true);
        store.save(maps);
        // A fresh entry holding only the package name finds the stored row, so lookup goes by
        // package, not by object identity. The result comes back untyped, hence the cast.
        AppInfo found = (AppInfo) store.find(entry("org.example.maps"));
        assertEquals(1234, found.getLastUsed().getTime());
        assertEquals(Boolean.TRUE, found.isIgnored());
        assertEquals(Long.valueOf(1), ((AppInfo) store.find(entry("org.example.chess"))).getId());

        // After deleting maps by object and chess by package name, only notes with id 2 remains.
        store.delete(found);
        store.deleteByPackage("org.example.chess");
        assertNull(store.find(entry("org.example.maps")));
        List<AppInfo> left = store.getAllList();
        assertEquals(1, left.size());
        assertEquals(Long.valueOf(2), left.get(0).getId());
    }

    /**
     * Writes an AppInfo table in the old layout. installationDate is spliced into the SQL
     * verbatim, so it must be empty or a full column definition ending in a comma. The version is
     * stamped on the file so the store sees the old schema version when it opens it.
     */
    private SQLiteDatabase create(String name, String installationDate, int version) {
        File file = app.getDatabasePath(name);
        // The databases directory may not exist yet in a fresh test application, and opening a
        // file there would fail without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE AppInfo (ID INTEGER PRIMARY KEY NOT NULL, PACKAGE TEXT NOT"
                + " NULL, NAME TEXT NOT NULL, DATE INTEGER NOT NULL," + installationDate
                + " IGNORE INTEGER NOT NULL)");
        database.setVersion(version);
        return database;
    }

    @Test
    public void upgradesAVersion2Database() {
        // Row layout is ID 5, PACKAGE, NAME 'Maps', DATE 777, IGNORE 1.
        SQLiteDatabase old = create("uar", "", 2);
        old.execSQL("INSERT INTO AppInfo VALUES (5, 'org.example.maps', 'Maps', 777, 1)");
        old.close();

        List<AppInfo> apps = ApplicationDatabase.getInstance(app).getAllList();
        assertEquals(1, apps.size());
        assertEquals("Maps", apps.get(0).getLabel());
        // DATE 777 becomes the last use. Last seen reads 0 because the old table has no column for
        // it.
        assertEquals(777, apps.get(0).getLastUsed().getTime());
        assertEquals(0, apps.get(0).getLastSeen().getTime());
    }

    @Test
    public void migratesTheLegacyDatabaseFiles() {
        // This layout has the extra column, so the row is ID 5, DATE 777, INSTALLATION_DATE 9,
        // IGNORE 1.
        SQLiteDatabase old = create("Synergy UAR", " INSTALLATION_DATE INTEGER NOT NULL,", 3);
        old.execSQL("INSERT INTO AppInfo VALUES (5, 'org.example.maps', 'Maps', 777, 9, 1)");
        old.close();
        create("Synergy OAR", "", 2).close();

        // "Synergy OAR" has an empty table, so the single app must come from the "Synergy UAR"
        // row.
        assertEquals(1, ApplicationDatabase.getInstance(app).getAllList().size());
        assertFalse(app.getDatabasePath("Synergy OAR").exists());
        assertFalse(app.getDatabasePath("Synergy UAR").exists());
    }
}
