package com.solrevo.thermometer.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.TreeMap;

/**
 * The app's one database. DAOs call closeDb after each use; the next call opens it again.
 * Read a cursor before closeDb: once the database is closed, rows the cursor has not loaded
 * yet can no longer be fetched.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "thermometer.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static DbBaseColumn[] tables() {
		return new DbBaseColumn[] { new DeviceColumn(), new ExaminationColumn(),
				new ProfileColumn(), new SocialAccountColunm(), new TemperatureColumn(),
				new UserColumn() };
	}

	/**
	 * The primary key column comes first and the others follow by name, so "select *" always
	 * has the key in column 0 (ProfileDao.getLastProfileId reads it there).
	 */
	private static String createTableSql(DbBaseColumn table) {
		StringBuilder keys = new StringBuilder();
		StringBuilder others = new StringBuilder();
		for (Map.Entry<String, String> column : new TreeMap<String, String>(
				table.getTableMap()).entrySet()) {
			StringBuilder part = column.getValue().contains("primary key") ? keys : others;
			part.append(", ").append(column.getKey()).append(' ').append(column.getValue());
		}
		return "CREATE TABLE " + table.getTableName() + " ("
				+ keys.append(others).substring(2) + ")";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DbBaseColumn table : tables()) {
			db.execSQL(createTableSql(table));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (DbBaseColumn table : tables()) {
			db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
		}
		onCreate(db);
	}

	/**
	 * Returns the new row's ROWID, or -1 on error.
	 */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs) {
		return query(table, columns, selection, selectionArgs, null, null, null);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return getWritableDatabase().query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getWritableDatabase().rawQuery(sql, selectionArgs);
	}

	public void closeDb() {
		close();
	}
}
