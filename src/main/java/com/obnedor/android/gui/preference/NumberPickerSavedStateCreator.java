/*
 * Rebuilds NumberPickerSavedState objects from a parcel and allocates typed arrays of them,
 * serving as that class's CREATOR.
 */
package com.obnedor.android.gui.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Standard Parcelable creator for NumberPickerSavedState objects.
 */
final class NumberPickerSavedStateCreator implements Parcelable.Creator<NumberPickerSavedState> {
    /**
     * {@inheritDoc}
     */
    @Override
    public final NumberPickerSavedState createFromParcel(Parcel in) {
        // Expects the super state followed by one three-int array, as writeToParcel writes them.
        return new NumberPickerSavedState(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final NumberPickerSavedState[] newArray(int size) {
        return new NumberPickerSavedState[size];
    }
}
