/*
 * Describes the examination table for DbBaseColumn: constants name the table and its columns for
 * ExaminationDao, and a static map pairs each column name with its SQL type text, which
 * getTableMap returns.
 */
package com.solrevo.thermometer.app.db;

import java.util.HashMap;
import java.util.Map;

public class ExaminationColumn extends DbBaseColumn {
	public static final String TABLE_NAME = "examination";
	public static final String EXAMINATION_ID = "examination_id";
	public static final String PROFILE_ID = "profile_id";
	public static final String TEMPERATURE = "temperature";
	public static final String FEATURES = "features";
	public static final String SELFJUDGEMENT = "selfjudgement";
	public static final String SOURCE = "source";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String CREATEDATE = "create_date";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

	/**
	 * Filled once at class load and shared by every instance; HashMap iteration gives no fixed
	 * column order.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		// The only key column in this map; ExaminationDao reads it back by ROWID right after an
		// insert.
		mColumnMap.put(EXAMINATION_ID, "integer primary key autoincrement");
		mColumnMap.put(PROFILE_ID, "int");
		mColumnMap.put(TEMPERATURE, "float");
		mColumnMap.put(FEATURES, "text");
		mColumnMap.put(SELFJUDGEMENT, "text");
		mColumnMap.put(SOURCE, "text");
		mColumnMap.put(LONGITUDE, "double");
		mColumnMap.put(LATITUDE, "double");
		mColumnMap.put(CREATEDATE, "varchar(14)");
	}
}
