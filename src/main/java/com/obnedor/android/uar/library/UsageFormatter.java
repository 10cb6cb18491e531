/*
 * Builds display values for app usage: a pixel size from density-independent units, a fresh usage
 * filter from the saved settings, and the localized last-usage sentence for an app.
 */
package com.obnedor.android.uar.library;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obnedor.android.oar.R;
import com.obnedor.android.uar.library.database.IndexTimeFilter;
import com.obnedor.android.uar.library.scan.model.AppInfo;

import java.text.DateFormat;
import java.util.Locale;

public final class UsageFormatter {
    /**
     * Screen density read on the first dpToPx call and reused for all later ones.
     */
    private static Integer cachedDensity = null;

    public static int dpToPx(Context context, int dp) {
        if (cachedDensity == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(metrics);
            cachedDensity = Integer.valueOf(metrics.densityDpi);
        }
        // Multiplying before dividing keeps precision in integer math: at 320 dpi, 10 dp becomes
        // 3200 / 160 = 20 px, with any remainder truncated.
        return cachedDensity.intValue() * dp / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static IndexTimeFilter createUsageSource(Context context) {
        // Ensures the settings singleton exists before the static getters below read its
        // preferences.
        AppSettings.getInstance(context);
        return new IndexTimeFilter(AppSettings.getUsagePeriod(), AppSettings.getInstallationDate());
    }

    public static String formatLastUsage(Context context, AppInfo appInfo, int maxUnused,
                                         long minInstallationPeriod, long topDate) {
        String usageString;
        long lastUsedTime = appInfo.getLastUsed().getTime();
        // Zero is the default a new AppInfo gets, so it means no use was ever recorded.
        if (lastUsedTime == 0) {
            // Until the app counts as unused under the given thresholds, a missing record reads as
            // still gathering data rather than never used.
            if (!appInfo.isUnusedFor(maxUnused, minInstallationPeriod)) {
                return context.getString(R.string.main_activity_text_gathering_statistics);
            }
            usageString = context.getString(R.string.main_activity_text_never_used);
        } else {
            long deltaTime = topDate - lastUsedTime;
            if (deltaTime < DateUtils.DAY_IN_MILLIS) {
                usageString = String.format(context.getString(R.string.main_activity_text_today),
                        new Object[]{DateFormat.getTimeInstance(DateFormat.SHORT).format(appInfo.getLastUsed())});
            } else if (deltaTime < 172800000) {
                usageString = String.format(context.getString(R.string.main_activity_text_yesterday),
                        new Object[]{DateFormat.getTimeInstance(DateFormat.SHORT).format(appInfo.getLastUsed())});
            } else {
                long days = deltaTime / DateUtils.DAY_IN_MILLIS;
                usageString = String
                        .format(context.getString(R.string.main_activity_text_days_ago), new Object[]{
                                Long.valueOf(days)});

                // Russian plural forms for the day count
                if (Locale.getDefault().getISO3Language().equalsIgnoreCase("rus")) {
                    long preLast = days % 10;
                    long previousLast = days % 100;
                    // Examples: 21 and 31 take the first form, 22 to 24 and 32 to 34 the second,
                    // while 11 to 14 and counts ending in 0 or 5 to 9 keep the generic text.
                    if (preLast == 1 && previousLast != 11) {
                        usageString = String.format(
                                context.getString(R.string.main_activity_text_days_ago_1),
                                new Object[]{Long.valueOf(days)});
                    } else if (preLast > 1 && preLast < 5 && (previousLast < 10 || previousLast > 20)) {
                        usageString = String.format(
                                context.getString(R.string.main_activity_text_days_ago_2),
                                new Object[]{Long.valueOf(days)});
                    }
                }
            }
        }

        return String.format(context.getString(R.string.main_activity_text_last_usage),
                new Object[]{usageString});
    }
}
