/*
 * Rebuilds RangeSavedState objects from a Parcel through their Parcel constructor and makes typed
 * arrays, as Android needs when it restores preference state.
 */
package com.obnedor.android.gui.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Standard Parcelable creator for RangeSavedState objects.
 */
final class RangeSavedStateCreator implements Parcelable.Creator<RangeSavedState> {
    /**
     * {@inheritDoc}
     */
    @Override
    public final RangeSavedState createFromParcel(Parcel in) {
        // All reading happens in the RangeSavedState constructor; this creator adds nothing of its
        // own.
        return new RangeSavedState(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final RangeSavedState[] newArray(int size) {
        return new RangeSavedState[size];
    }
}
