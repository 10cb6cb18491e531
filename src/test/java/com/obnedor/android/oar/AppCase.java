/*
 * Gives every test the start of a fresh process by clearing static singletons and foreground flags
 * through reflection before each test method.
 */
package com.obnedor.android.oar;

import com.obnedor.android.oar.gui.HelpActivity;
import com.obnedor.android.oar.gui.MainActivity;
import com.obnedor.android.oar.gui.SettingsActivity;
import com.obnedor.android.uar.library.AppSettings;
import com.obnedor.android.uar.library.database.ApplicationDatabase;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric keeps the app's static state from one test to the next, where a phone starts each
 * process afresh: each test begins as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    @Before
    public void startProcess() throws Exception {
        set(AppSettings.class, "instance", null);
        set(ApplicationDatabase.class, "instance", null);
        for (Class<?> screen : new Class<?>[] {MainActivity.class, HelpActivity.class,
                SettingsActivity.class}) {
            set(screen, "onForeground", false);
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, and set with a null target
     * works only for static fields. A renamed field fails the test with NoSuchFieldException.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
