/*
 * Reads the screen density in dots per inch from the resources of the given context and returns it
 * boxed.
 */
package com.obnedor.android.gui;

import android.content.Context;

/**
 * Reads properties of the device's display.
 */
public final class DisplayHelper {

	/** The screen density in dots per inch, e.g. 160 for mdpi. */
	public static Integer getDensityDpi(Context context) {
		return Integer.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}
}
