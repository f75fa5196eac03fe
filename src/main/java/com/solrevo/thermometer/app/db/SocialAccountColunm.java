/*
 * Describes the social_account table for DbBaseColumn: constants name the table and columns used
 * by SocialAccDao, and getTableMap returns a static map from column name to SQL type text.
 */
package com.solrevo.thermometer.app.db;

import java.util.HashMap;
import java.util.Map;

public class SocialAccountColunm extends DbBaseColumn {
	public static final String TABLE_NAME = "social_account";
	public static final String USER_ID = "user_id";
	public static final String PLATFORM = "platform";
	public static final String ACCOUNT = "account";
	public static final String NICKNAME = "nickname";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ACCT_ID = "acct_id";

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
		// No column in this map is declared a key; each put runs once when the class loads.
		mColumnMap.put(USER_ID, "int");
		mColumnMap.put(PLATFORM, "varchar(64)");
		mColumnMap.put(ACCOUNT, "varchar(64)");
		mColumnMap.put(NICKNAME, "varchar(64)");
		mColumnMap.put(ACCESS_TOKEN, "varchar(64)");
		mColumnMap.put(ACCT_ID, "int");
	}
}
