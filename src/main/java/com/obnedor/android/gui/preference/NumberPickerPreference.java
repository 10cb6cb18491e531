package com.obnedor.android.gui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.android.gui.DisplayHelper;
import com.obnedor.android.gui.GuiAttributes;

/**
 * This class provides compatibility with {@link android.widget.NumberPicker}
 * for pre-Honeycomb devices. It tests the running Android version on load and
 * creates an EditText if the version is pre-Honeycomb. If the version is
 * Honeycomb or later, it creates a NumberPicker. There are two
 * necessary actions: first one is to create an AlertDialog with the
 * appropriate view instance of the picker, the second one - to decide what to
 * do with the value when the dialog is closed.
 */
public class NumberPickerPreference extends DialogPreference {
    /**
     * Value of the NumberPickerPreference. It will be automatically saved in
     * the preferences file.
     */
    private int value;

    /**
     * The minimum value available.
     */
    private int minValue;

    /**
     * The maximum value available.
     */
    private int maxValue;

    /**
     * The text label displayed next to the picker on Honeycomb or later
     * devices.
     */
	private String label;

    /**
     * The picker used to change the value in Honeycomb version or later.
     */
	private NumberPicker numberPicker;

    /**
     * The simple EditText used for pre-Honeycomb devices.
     */
	private EditText editText;

    /**
     * Creates a preference with blank parameters set.
     *
     * @param context The context instance to create the preference within.
     */
    public NumberPickerPreference(Context context) {
        // No attributes are read here, so minValue and maxValue stay 0 and label stays null.
        super(context, null);
    }

    /**
     * Creates a preference with parameters set in {@code attrs}.
     *
     * @param context The context instance to create the preference within.
     * @param attrs An attributes instance that should correspond to the
     *              {@link com.obnedor.android.gui.GuiAttributes} instance.
     */
	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The order of GuiAttributes.attrs fixes the indexes 0, 1 and 2 that readAttributes reads.
		TypedArray a = context.obtainStyledAttributes(attrs, GuiAttributes.attrs, 0, 0);
        readAttributes(a);
        a.recycle();
	}

    /**
     * Creates a preference with parameters set in {@code attrs} and with
     * the default style set.
     *
     * @param context The context instance to create the preference within.
     * @param attrs An attributes instance that should correspond to the
     *              {@link com.obnedor.android.gui.GuiAttributes} instance.
     * @param defStyle The default style to apply to this preference. If 0, no
     *                 style will be applied (beyond what is included in the
     *                 theme). This may either be an attribute resource, whose
     *                 value will be retrieved from the current theme, or an
     *                 explicit style resource.
     */
    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, GuiAttributes.attrs, defStyle, 0);
        readAttributes(a);
        a.recycle();
    }

    /**
     * Reads attributes of the preference and stores them for later retrieval.
     *
     * @param a Supposedly {@link com.obnedor.android.gui.GuiAttributes}
     *          TypedArray instance with attributes defined inside
     */
    private void readAttributes(TypedArray a) {
        // A missing minimum falls back to 0, the least value NumberPicker takes, and a missing
        // maximum to Integer.MAX_VALUE. The pre-Honeycomb EditText never checks the range at all.
        minValue = a.getInt(0, 0);
        maxValue = a.getInt(1, Integer.MAX_VALUE);
        // Null when the attribute is absent, which leaves the label view empty.
        label = a.getString(2);
    }

    /** {@inheritDoc} */
    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        // This version test must match the one in onCreateDialogView, because only the view that
        // method created is non-null here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            editText.setText(Integer.toString(value));
        } else {
            numberPicker.setValue(value);
        }
    }

    /**
     * Creates a view to display according to the current Android version.
     * Creates a simple EditText for pre-Honeycomb devices and a layout with a
     * {@link android.widget.NumberPicker} for Honeycomb or later devices.
     *
     * @see #onDialogClosed(boolean)
     * @return An EditText for pre-Honeycomb devices or a layout holding the
     *                 NumberPicker for later devices.
     */
    @Override
    protected View onCreateDialogView() {
        // The layout is always created but is returned only on Honeycomb or later.
        RelativeLayout layout = new RelativeLayout(getContext());

    	View view = layout;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //for pre-Honeycomb devices
            editText = new EditText(getContext());
            // The id 101 is shared by both branches. The label is placed with RIGHT_OF 101, so it
            // must stay equal to the picker's id.
            editText.setId(101);
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // The no-argument DigitsKeyListener accepts neither a sign nor a decimal point, so
            // negative values cannot be typed.
            editText.setKeyListener(new DigitsKeyListener());
            view = editText;
        } else {
    		RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		
            numberPicker = new NumberPicker(getContext());
            numberPicker.setId(101);
            numberPicker.setMinValue(minValue);
            numberPicker.setMaxValue(maxValue);
            layout.addView(numberPicker, layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        	layoutParams.addRule(RelativeLayout.RIGHT_OF, 101);
        	// The integer division truncates before the multiplication. For example, 240 dpi gives
        	// 240 / 160 = 1, then 1 * 5 = 5 px rather than 7.5, and 480 dpi gives 15 px.
        	layoutParams.leftMargin = DisplayHelper.getDensityDpi(getContext()).intValue() / DisplayMetrics.DENSITY_DEFAULT * 5;

        	TextView textView = new TextView(getContext());
        	textView.setText(label);
        	layout.addView(textView, layoutParams);
        }

        // Returns the EditText itself before Honeycomb, otherwise the layout holding the picker
        // and the label.
        return view;
    }

    /**
     * This method is called when the dialog is closed. If it was closed from
     * the positive button state, it picks up the view contents and persists
     * them if callChangeListener() accepts the new value.
     *
     * @param positiveResult Flag indicating whether the dialog was closed
     *                       from the positive button state.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative result leaves both the value and the stored preference untouched.
        if (positiveResult) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Empty or unparsable text, or a number too large for an int, keeps the
                    // previous value. That value is still offered to the listener and persisted.
                    value = Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException e) {
                }
            } else {
                value = numberPicker.getValue();
            }

            // Persisted only if the change listener accepts the value.
            if (callChangeListener(value)) {
                persistInt(value);
            }
        }
    }

    /**
     * Reads the android:defaultValue entry as an int, giving 0 when it is absent.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    /**
     * If returning to a previous state (e.g. when screen orientation
     * changes), again tests the Android version and sets a value contained in
     * the given {@link android.os.Parcelable} instance.
     *
     * @param state The state of this preference as stored in {@link #onSaveInstanceState()}
     *              method.
     */
    @Override
	protected void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so a subclass of the saved state goes to the else branch
        // unchanged.
        if (state != null && state.getClass().equals(NumberPickerSavedState.class)) {
			// Restore the instance state
			NumberPickerSavedState npss = (NumberPickerSavedState)state;
			super.onRestoreInstanceState(npss.getSuperState());

            // Views exist only after the dialog was created. Otherwise only the super state is
            // restored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Restore for pre-Honeycomb (EditText)
                if (editText != null) {
                	editText.setText(Integer.toString(npss.value));
                }
            } else {
				// Restore for Honeycomb or later (NumberPicker)
                if (numberPicker != null) {
					numberPicker.setValue(npss.value);
                    // The range applied here comes from the fields, not from the saved state.
                    numberPicker.setMinValue(minValue);
					numberPicker.setMaxValue(maxValue);
                }
            }
        } else {
			// Invalid or no state
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Called when the activity hosting this preference is stopping to store
     * its state. The previous state will be restored from the
     * {@link android.os.Parcelable} object passed through the
     * {@link #onRestoreInstanceState(android.os.Parcelable)} method.
     *
     * @return This preference's state that will be used to store it.
     */
    @Override
	protected Parcelable onSaveInstanceState() {
        // Save the instance state
        Parcelable superState = super.onSaveInstanceState();
        NumberPickerSavedState npss = new NumberPickerSavedState(superState);

        // When no dialog view exists yet, the fields are saved as they are.
        if ((numberPicker == null) && (editText == null)) {
            npss.value = value;
            npss.minValue = minValue;
            npss.maxValue = maxValue;
        } else {
			// Saving picker state
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// For pre-Honeycomb
        		try {
        			// Empty or unparsable text falls back to the last accepted value. minValue and
        			// maxValue stay 0 in this branch.
        			npss.value = Integer.parseInt(editText.getText().toString());
        		} catch (NumberFormatException e) {
        			npss.value = value;
        		}
        	} else {
				// For Honeycomb or later
        		npss.value = numberPicker.getValue();
                npss.minValue = numberPicker.getMinValue();
                npss.maxValue = numberPicker.getMaxValue();
        	}
        }

        return npss;
    }

    /**
     * A persisted value replaces the default. When none is persisted, the default comes from
     * onGetDefaultValue as an Integer.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
        	// 0 is used if the stored entry is missing.
        	value = getPersistedInt(0);
        } else {
        	value = (Integer)defaultValue;
        }
    }
}
