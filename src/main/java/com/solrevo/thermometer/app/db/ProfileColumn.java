/*
 * Describes the profile table for DbBaseColumn: constants name the table and columns used by
 * ProfileDao, and getTableMap returns a static map from column name to SQL type text.
 */
package com.solrevo.thermometer.app.db;

import java.util.HashMap;
import java.util.Map;

public class ProfileColumn extends DbBaseColumn {
	public static final String TABLE_NAME = "profile";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String GENDER = "gender";
	public static final String BIRTHDAY = "birthday";
	/**
	 * The constant is named AVATAR_PATH, but the column itself is avatar.
	 */
	public static final String AVATAR_PATH = "avatar";
	public static final String USER_ID = "user_id";
	public static final String PROFILE_ID = "profile_id";
	public static final String LASTUPDATE = "last_update";
	public static final String CREATEDATE = "create_date";
	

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
		// ID is the autoincrement key that ProfileDao filters on; PROFILE_ID is a separate plain
		// int column.
		mColumnMap.put(ID, "integer primary key autoincrement");
		mColumnMap.put(NAME, "varchar(64)");
		mColumnMap.put(GENDER, "int");
		mColumnMap.put(BIRTHDAY, "varchar(14)");
		mColumnMap.put(AVATAR_PATH, "text");
		mColumnMap.put(USER_ID, "int");
		mColumnMap.put(PROFILE_ID, "int");
		mColumnMap.put(CREATEDATE, "varchar(14)");
		mColumnMap.put(LASTUPDATE, "varchar(14)");
	}
}
