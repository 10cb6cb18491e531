/*
 * Checks the text that UsageFormatter.formatLastUsage builds for an app. Every call uses a fixed
 * reference instant, TOMORROW, a 30 argument and a chosen installation date. A last use of 0
 * yields either "Gathering statistics" or "never", depending on how long ago the installation was.
 * Other uses are worded as today, yesterday or a day count, with Russian plural forms checked
 * separately.
 */
package com.obnedor.android.uar.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obnedor.android.oar.AppCase;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class UsageFormatterTest extends AppCase {

    private static final long DAY = 86400000L;
    /**
     * TOMORROW is 100 × 86400000 = 8640000000 ms. The last millisecond before it counts as
     * "today".
     */
    private static final long TOMORROW = 100 * DAY;

    private static String format(long lastUsed, long installationDate) {
        AppInfo app = new AppInfo();
        app.setLastUsed(new Date(lastUsed));
        Context context = RuntimeEnvironment.getApplication();
        // The stored last use goes in as a java.sql.Date. The formatter gets the installation date
        // and TOMORROW as plain millisecond values.
        return UsageFormatter.formatLastUsage(context, app, 30, installationDate, TOMORROW);
    }

    @Test
    public void tellsTheLastUse() {
        long now = System.currentTimeMillis();
        // A last use of 0 with installation 10 days back (under 30) gives "Gathering statistics".
        // At 31 days back it gives "never".
        assertEquals("Gathering statistics", format(0, now - 10 * DAY));
        assertEquals("Last used: never", format(0, now - 31 * DAY));
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(TOMORROW - 1));
        assertEquals("Last used: today, " + time, format(TOMORROW - 1, now));
        assertEquals("Last used: yesterday, " + time, format(TOMORROW - 1 - DAY, now));
        // TOMORROW - 5 × DAY - 1 is the last millisecond of the day five days before today, so it
        // reads "5 days ago".
        assertEquals("Last used: 5 days ago", format(TOMORROW - 5 * DAY - 1, now));
    }

    @Test
    @Config(qualifiers = "ru")
    public void choosesTheRussianPluralForm() {
        Locale locale = Locale.getDefault();
        // Both the resource qualifier and the JVM default locale are Russian here. The finally
        // block restores the default so later tests keep their locale.
        Locale.setDefault(new Locale("ru"));
        try {
            // Russian forms by count: 21 ends in 1 (not 11), giving день. 22 ends in 2–4 (not
            // 12–14), giving дня. 12 and 25 fall under the remaining rule, giving дней.
            // Installation 0 lies far in the past.
            assertEquals("Last used: 21 день назад", format(TOMORROW - 21 * DAY, 0));
            assertEquals("Last used: 22 дня назад", format(TOMORROW - 22 * DAY, 0));
            assertEquals("Last used: 12 дней назад", format(TOMORROW - 12 * DAY, 0));
            assertEquals("Last used: 25 дней назад", format(TOMORROW - 25 * DAY, 0));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
