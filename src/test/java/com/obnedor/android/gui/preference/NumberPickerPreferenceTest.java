/*
 * Builds a NumberPickerPreference from an empty Robolectric attribute set and checks that the
 * picker in its dialog view has a minimum of zero.
 */
package com.obnedor.android.gui.preference;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;

import com.obnedor.android.oar.AppCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NumberPickerPreferenceTest extends AppCase {

    @Test
    public void aPickerWithoutBoundsInItsXmlStartsAtZero() {
        NumberPickerPreference preference = new NumberPickerPreference(
                RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // onCreateDialogView is called directly, so no dialog is shown; the picker is found in the
        // returned view.
        NumberPicker picker = (NumberPicker) preference.onCreateDialogView().findViewById(101);
        assertEquals(0, picker.getMinValue());
    }
}
