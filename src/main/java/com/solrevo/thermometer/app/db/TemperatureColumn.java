/*
 * Describes the temperature table for DbBaseColumn, with name constants and a static map from
 * column name to SQL type text that getTableMap returns.
 */
package com.solrevo.thermometer.app.db;

import java.util.HashMap;
import java.util.Map;

public class TemperatureColumn extends DbBaseColumn {
	public static final String TABLE_NAME = "temperature";
	public static final String ID = "id";
	/**
	 * The constant is EXAM_ID, but the stored column name is examin_id.
	 */
	public static final String EXAM_ID = "examin_id";
	public static final String TEMPERATURE = "temperature";
	public static final String CREATE_TIME = "create_time";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put(ID, "integer primary key autoincrement");
		mColumnMap.put(EXAM_ID, "int");
		mColumnMap.put(TEMPERATURE, "float");
		mColumnMap.put(CREATE_TIME, "varchar(14)");
	}

}
