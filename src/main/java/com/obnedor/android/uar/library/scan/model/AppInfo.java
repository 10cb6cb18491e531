/*
 * Holds one app's stored record: package name, label, last-used and last-seen dates and an ignored
 * flag, with setters that reject null. Both dates start at the epoch, which formatLastUsage reads
 * as never used. isUnusedFor decides from these dates and an installation time whether the app has
 * gone unused long enough, and compareTo orders records by label without regard to case.
 */
package com.obnedor.android.uar.library.scan.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import java.io.Serializable;
import java.sql.Date;
import java.text.DateFormat;

public class AppInfo implements Serializable, Comparable {
    /**
     * Starts at -1 with the no-argument constructor, as for records the scanner creates before
     * inserting them.
     */
    private Long id;
    private String packageName;
    private String label;
    private Date lastUsed = new Date(0);
    private Date lastSeen = new Date(0);
    private Boolean ignored = false;

    public AppInfo() {
        this.id = -1L;
    }

    public AppInfo(Long id) {
        this.id = id;
    }

    /**
     * Returns null when the package is not installed rather than throwing.
     */
    public final Drawable getIcon(Context context) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(this.packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon;
    }

    public final Long getId() {
        return this.id;
    }

    public final void setIgnored(Boolean ignored) {
        if (ignored == null) {
            throw new NullPointerException("The ignore should not be null.");
        }
        this.ignored = ignored;
    }

    public final void setId(Long id) {
        if (id == null) {
            throw new NullPointerException("The id value can not be null.");
        }
        this.id = id;
    }

    public final void setPackageName(String packageName) {
        if (packageName == null) {
            throw new NullPointerException("The application's package should not be null.");
        }
        this.packageName = packageName;
    }

    public final void setLastUsed(Date date) {
        if (date == null) {
            throw new NullPointerException("The date should not be null.");
        }
        this.lastUsed = date;
    }

    /**
     * True only when all three spans exceed unusedFor days: time since last use, time since last
     * seen, and time since minInstallationAge, which is a timestamp rather than a length.
     */
    public final boolean isUnusedFor(int unusedFor, long minInstallationAge) {
        boolean result = false;
        long ageMs = DateUtils.DAY_IN_MILLIS;
        long topDate = System.currentTimeMillis();
        // The int is widened to long before multiplying, so 30 days gives 2,592,000,000 ms without
        // overflow.
        long maxAgeMs = unusedFor * ageMs;
        long delta1 = topDate - this.lastUsed.getTime();
        long delta2 = topDate - this.lastSeen.getTime();
        long installationPeriod = topDate - minInstallationAge;
        // A record with default dates passes both usage checks at once, so only the installation
        // time holds a new app back.
        if (installationPeriod > maxAgeMs && delta1 > maxAgeMs && delta2 > maxAgeMs) {
            result = true;
        }
        return result;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setLabel(String label) {
        if (label == null) {
            throw new NullPointerException("The application's name should not be null.");
        }
        this.label = label;
    }

    public final void setLastSeen(Date date) {
        if (date == null) {
            throw new NullPointerException("The date should not be null.");
        }
        this.lastSeen = date;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public int compareTo(Object obj) {
        // Both labels must be set, or this throws.
        return this.label.compareToIgnoreCase(((AppInfo) obj).label);
    }

    public final Date getLastUsed() {
        return this.lastUsed;
    }

    public final Date getLastSeen() {
        return this.lastSeen;
    }

    public final Boolean isIgnored() {
        return this.ignored;
    }

    @Override
    public String toString() {
        return this.id + " " + this.packageName + " " + this.label + " " + DateFormat
                .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(this.lastUsed) + " " + this.ignored.toString();
    }
}
