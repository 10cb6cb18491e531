package com.obnedor.database;

/** Storage types of a database column. */
public enum ColumnType {

	/**
	 * Constants are listed in this order, so their ordinals run from 0 to 4.
	 */
	NULL, INTEGER, REAL, TEXT, BLOB
}
