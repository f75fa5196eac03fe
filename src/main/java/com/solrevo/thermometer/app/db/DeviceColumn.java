/*
 * Describes the device table for DbBaseColumn: public constants give the table and column names
 * that DeviceDao imports, and a static map pairs each column name with its SQL type text, which
 * getTableMap hands out.
 */
package com.solrevo.thermometer.app.db;

import java.util.HashMap;
import java.util.Map;

public class DeviceColumn extends DbBaseColumn {
	public static final String TABLE_NAME = "device";
	public static final String USER_ID = "user_id";
	public static final String UUID = "uuid";
	public static final String DEVICE_NAME = "device_name";
	public static final String SYSTEM_NAME = "system_name";
	public static final String TOKEN = "token";
	public static final String CREATE_TIME = "create_time";
	public static final String DEVICE_ID = "device_id";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

	/**
	 * Shared by all instances and filled once when the class loads; as a HashMap it keeps no fixed
	 * column order.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put(USER_ID, "int");
		mColumnMap.put(UUID, "varchar(36)");
		mColumnMap.put(DEVICE_NAME, "varchar(64)");
		mColumnMap.put(SYSTEM_NAME, "varchar(64)");
		mColumnMap.put(TOKEN, "varchar(128)");
		mColumnMap.put(CREATE_TIME, "varchar(14)");
		mColumnMap.put(DEVICE_ID, "int");
	}
}
