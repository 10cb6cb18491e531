package com.obnedor.android.gui;

/**
 * Holds resource attribute ids; reordering attrs changes what each read index returns.
 */
public final class GuiAttributes {

	/**
	 * Attributes found in the resource bundle: the minimum number, the
	 * maximum number and the picker label, in this order.
	 */
	public static final int attrs[] = {
		2130771968,
		2130771969,
		2130771970
	};
}
