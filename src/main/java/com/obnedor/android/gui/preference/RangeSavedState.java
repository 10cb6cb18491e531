package com.obnedor.android.gui.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of a preference holding a pair of values.
 */
public class RangeSavedState extends Preference.BaseSavedState {
    /**
     * These stay null until assigned. writeToParcel unboxes both, so both must be set before the
     * state is written.
     */
    Integer first;
    Integer second;

    /**
     * Standard constructor for creating class from a {@link Parcel}.
     *
     * @param in The {@link Parcel} instance providing the values.
     */
    public RangeSavedState(Parcel in) {
        super(in);
        
        // The length must be 2 to match the array written by writeToParcel.
        int[] ints = new int[2];      	  
        in.readIntArray(ints);
        
        first = Integer.valueOf(ints[0]);
        second = Integer.valueOf(ints[1]);
    }

    /**
     * Standard constructor.
     *
     * @param state The superstate passed from
     *              {@link android.preference.DialogPreference#onSaveInstanceState()}
     *              using the super call.
     */
    public RangeSavedState(Parcelable state) {
        super(state);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order first, second; the Parcel constructor reads them back in the same order.
        dest.writeIntArray(new int[] { first.intValue(), second.intValue() });
    }

    public static final Creator<RangeSavedState> CREATOR = new RangeSavedStateCreator();
}
