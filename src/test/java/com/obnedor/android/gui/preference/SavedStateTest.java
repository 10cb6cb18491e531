/*
 * Sends both saved-state classes through a Parcel and checks that each field written comes back
 * through the class's CREATOR.
 */
package com.obnedor.android.gui.preference;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.preference.Preference;

import com.obnedor.android.oar.AppCase;

import org.junit.Test;

public class SavedStateTest extends AppCase {

    /**
     * Writes the state, then rewinds to position 0. Without the rewind, the creator would start
     * reading at the end of the written data.
     */
    private static Parcel written(Preference.BaseSavedState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void readsBackWhatWasWritten() {
        NumberPickerSavedState picker =
                new NumberPickerSavedState(Preference.BaseSavedState.EMPTY_STATE);
        picker.minValue = 1;
        picker.maxValue = 365;
        picker.value = 30;
        NumberPickerSavedState pickerRead =
                NumberPickerSavedState.CREATOR.createFromParcel(written(picker));
        assertEquals(1, pickerRead.minValue);
        assertEquals(365, pickerRead.maxValue);
        assertEquals(30, pickerRead.value);

        RangeSavedState range = new RangeSavedState(Preference.BaseSavedState.EMPTY_STATE);
        range.first = 7;
        range.second = 9;
        RangeSavedState rangeRead = RangeSavedState.CREATOR.createFromParcel(written(range));
        // The expected values are boxed Integers, so assertEquals compares them as objects.
        assertEquals(Integer.valueOf(7), rangeRead.first);
        assertEquals(Integer.valueOf(9), rangeRead.second);
    }
}
