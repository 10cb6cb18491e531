/*
 * Holds the fixed parts of one table column and renders them as SQL text, which Utils.createTable
 * joins into a CREATE TABLE statement. Every public constructor passes to the one private
 * constructor. Only one of them sets a primary key and only another sets a default, so no column
 * gets both.
 */
package com.obnedor.database;

/** A column of a database table, written as SQL for CREATE TABLE and ALTER TABLE. */
public final class Column {

	private final String name;
	private final ColumnType type;
	private final boolean notNull;
	private final boolean primaryKey;
	private final String defaultValue;

	public Column(String name, ColumnType type, boolean notNull) {
		this(name, type, notNull, false, null);
	}

	public Column(String name, ColumnType type, boolean notNull, boolean primaryKey) {
		this(name, type, notNull, primaryKey, null);
	}

	/**
	 * A NOT NULL column added to an existing table needs a default for the rows already there.
	 */
	public Column(String name, ColumnType type, boolean notNull, String defaultValue) {
		this(name, type, notNull, false, defaultValue);
	}

	private Column(String name, ColumnType type, boolean notNull, boolean primaryKey,
			String defaultValue) {
		this.name = name;
		this.type = type;
		this.notNull = notNull;
		this.primaryKey = primaryKey;
		this.defaultValue = defaultValue;
	}

	/** The definition for CREATE TABLE, e.g. "ID INTEGER PRIMARY KEY NOT NULL". */
	public String getDefinition() {
		// A null type fails here on name(), and the column name is written exactly as given.
		StringBuilder builder = new StringBuilder(name).append(' ').append(type.name());
		// Clauses always come in the order PRIMARY KEY, NOT NULL, DEFAULT, e.g. "n INTEGER NOT
		// NULL DEFAULT 0".
		if (primaryKey) {
			builder.append(" PRIMARY KEY");
		}
		if (notNull) {
			builder.append(" NOT NULL");
		}
		if (defaultValue != null) {
			// The default is written verbatim, so a text default must carry its own SQL quotes.
			builder.append(" DEFAULT ").append(defaultValue);
		}
		return builder.toString();
	}

	/** The definition for ALTER TABLE ... ADD COLUMN. */
	public String toSql() {
		return getDefinition();
	}
}
