package com.obnedor.android.gui.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Instances of this class are fed into the onRestoreInstanceState() method of
 * the {@link com.obnedor.android.gui.preference.NumberPickerPreference}.
 */
public class NumberPickerSavedState extends Preference.BaseSavedState {
    /**
     * Written and read as one int array in the order minValue, maxValue, value. Both sides must
     * keep that order.
     */
    int minValue;
    int maxValue;
    int value;

    /**
     * Standard constructor for creating from the parcel.
     *
     * @param in The parcel to create the instance from.
     */
    public NumberPickerSavedState(Parcel in) {
        super(in);
        // The length must be 3 to match writeToParcel, because Parcel.readIntArray throws when the
        // lengths differ.
        int[] ints = new int[3];      
        in.readIntArray(ints);
        minValue = ints[0];
        maxValue = ints[1];
        value = ints[2];
    }

    /**
     * Standard constructor.
     *
     * @param state The BaseSavedState superstate retrieved using the
     *              Preference instance's onSaveInstanceState() method.
     */
    public NumberPickerSavedState(Parcelable state) {
        // The three ints stay 0 until the caller assigns them.
        super(state);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int[] ints = new int[3];
        ints[0] = minValue;
        ints[1] = maxValue;
        ints[2] = value;
        dest.writeIntArray(ints);
    }

    /**
     * Parcelable looks up this field by the name CREATOR.
     */
    public static final Creator<NumberPickerSavedState> CREATOR =
            new NumberPickerSavedStateCreator();
}
