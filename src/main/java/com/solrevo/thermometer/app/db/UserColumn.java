/*
 * Describes the user table for DbBaseColumn: constants name the table and columns, and getTableMap
 * returns a static map from column name to SQL type text, filled once at class load.
 */
package com.solrevo.thermometer.app.db;

import java.util.HashMap;
import java.util.Map;

public class UserColumn extends DbBaseColumn {
	public static final String TABLE_NAME = "user";
	public static final String IDENTIFIER = "identifier";
	public static final String USERID = "user_id";
	public static final String PASSWORD = "password";
	public static final String EMAIL = "email";
	public static final String NICK_NAME = "nick_name";
	public static final String AVATAR = "avatar";
	public static final String CREATEDATE = "create_date";
	public static final String LASTUPDATE = "last_update";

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
		mColumnMap.put(IDENTIFIER, "varchar(64)");
		// user_id is declared plain integer with no key clause, so this map gives the table no
		// primary key or autoincrement column.
		mColumnMap.put(USERID, "integer");
		mColumnMap.put(PASSWORD, "varchar(128)");
		mColumnMap.put(EMAIL, "varchar(64)");
		mColumnMap.put(NICK_NAME, "varchar(32)");
		mColumnMap.put(AVATAR, "varchar(64)");
		mColumnMap.put(CREATEDATE, "varchar(14)");
		mColumnMap.put(LASTUPDATE, "varchar(14)");
	}
}
