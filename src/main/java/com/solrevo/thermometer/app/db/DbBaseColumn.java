package com.solrevo.thermometer.app.db;

import java.util.Map;

/**
 * Schema of one table: its name and its columns (column name -> SQL type). DBHelper creates the
 * tables from these.
 */
public abstract class DbBaseColumn {

	public abstract String getTableName();

	protected abstract Map<String, String> getTableMap();
}
