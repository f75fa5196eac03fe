/*
 * Static helpers move Profile objects in and out of the profile table through the DBHelper
 * singleton, addressing rows by the local ID column. createProfile stores only name, avatar,
 * gender and birthday; updateProfileUser later sets user_id and profile_id on the same row.
 * Birthdays pass through OperateDate with flag 1 in both directions. Most methods call closeDb
 * before returning.
 */
package com.solrevo.thermometer.app.db.biz;

import static com.solrevo.thermometer.app.db.ProfileColumn.AVATAR_PATH;
import static com.solrevo.thermometer.app.db.ProfileColumn.BIRTHDAY;
import static com.solrevo.thermometer.app.db.ProfileColumn.GENDER;
import static com.solrevo.thermometer.app.db.ProfileColumn.ID;
import static com.solrevo.thermometer.app.db.ProfileColumn.NAME;
import static com.solrevo.thermometer.app.db.ProfileColumn.PROFILE_ID;
import static com.solrevo.thermometer.app.db.ProfileColumn.TABLE_NAME;
import static com.solrevo.thermometer.app.db.ProfileColumn.USER_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solrevo.thermometer.app.db.DBHelper;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateDate;

import java.util.ArrayList;
import java.util.List;

public class ProfileDao {
	public static Profile getProfileById(Context context, int id) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		Profile profile = new Profile();
		// Getter indexes follow the projection, NAME at 0 through USER_ID at 5; the id is copied
		// from the argument rather than read from the row.
		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] { NAME, GENDER,
				BIRTHDAY, AVATAR_PATH, PROFILE_ID, USER_ID }, ID + "=?",
				new String[] { "" + id });
		cursor.moveToFirst();

		profile.setId(id);
		profile.setName(cursor.getString(0));
		profile.setGender(cursor.getInt(1));

		// Stored birthday text is parsed with the same flag 1 that createProfile and
		// updateProfileById pass to DateToString.
		profile.setBirth(OperateDate.stringToDate(cursor.getString(2),1));
		
		profile.setAvatarPath(cursor.getString(3));
		profile.setProfileId(cursor.getInt(4));
		profile.setUserId(cursor.getInt(5));
		cursor.close();
		dbHelper.closeDb();

		return profile;
	}
	/**
	 * Returns whether any profile row has exactly this name: false when the cursor is empty or the
	 * first name read is null.
	 */
	public static boolean getProfileByName(Context context, String name) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		boolean flag = true;
		
		String sql = "select name from "+TABLE_NAME+" where name=?";
		Cursor cursor = dbHelper.rawQuery(sql,new String[] { name });
		
		if (!cursor.moveToFirst() || (cursor.getString(0) == null)) {
			flag = false;
		}
		
		cursor.close();
		dbHelper.closeDb();
		return flag;
	}

	public static List<Profile> getAllProfile(Context context) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		List<Profile> profiles = new ArrayList<Profile>();

		// Returns all rows ordered by ID ascending. The indexes below follow this projection, so
		// gender is at 2 and birthday at 3 even though they are set in the other order.
		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] { ID, NAME,
				GENDER, BIRTHDAY, AVATAR_PATH, PROFILE_ID, USER_ID }, null,
				null, null, null, ID);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			do {
				Profile profile = new Profile();

				profile.setId(cursor.getInt(0));
				profile.setName(cursor.getString(1));
				
				profile.setBirth(OperateDate.stringToDate(cursor.getString(3),1));
				
				profile.setGender(cursor.getInt(2));
				profile.setAvatarPath(cursor.getString(4));
				profile.setProfileId(cursor.getInt(5));
				profile.setUserId(cursor.getInt(6));
				profiles.add(profile);

			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHelper.closeDb();

		return profiles;
	}

	/**
	 * Sets user_id and profile_id on the row whose ID is profile.getId(), returning true when the
	 * helper reports more than zero updated rows.
	 */
	public static boolean updateProfileUser(Context context,Profile profile) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		ContentValues content = new ContentValues();

		content.put(USER_ID, profile.getUserId());
		content.put(PROFILE_ID, profile.getProfileId());
		
		int ret = dbHelper.update(TABLE_NAME, content, ID + "=?",
				new String[] { "" + profile.getId() });

		dbHelper.closeDb();

		return (ret > 0);
	}
	
	/**
	 * Overwrites name, avatar, gender and birthday for the row with this ID, then returns the same
	 * Profile that was passed in rather than the update result. The caller therefore cannot tell
	 * whether a row matched.
	 */
	public static Profile updateProfileById(Context context,
			Profile profile) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		int id = profile.getId();

		ContentValues content = new ContentValues();

		content.put(NAME, profile.getName());
		content.put(AVATAR_PATH, profile.getAvatarPath());
		content.put(GENDER, profile.getGender());

		content.put(BIRTHDAY, OperateDate.DateToString(profile.getBirth(), 1));

		dbHelper.update(TABLE_NAME, content, ID + "=?",
				new String[] { "" + id });

		dbHelper.closeDb();

		return profile;
	}

	public static int createProfile(Context context, Profile profile) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		ContentValues content = new ContentValues();
		content.put(NAME, profile.getName());
		content.put(AVATAR_PATH, profile.getAvatarPath());
		content.put(GENDER, profile.getGender());

		content.put(BIRTHDAY, OperateDate.DateToString(profile.getBirth(), 1));

		// The helper's insert result narrowed to int; user_id and profile_id are not written here.
		int rowNum = (int) dbHelper.insert(TABLE_NAME, content);
		dbHelper.closeDb();

		return rowNum;
	}

	public static int deleteProfile(Context context, Profile profile) {
		// Delegates to the id overload using the profile's local ID.
		return deleteProfile(context, profile.getId());
	}

	public static int deleteProfile(Context context, int profileId) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		int rowNum = dbHelper.delete(TABLE_NAME, ID + "=?",
				new String[] { "" + profileId });

		dbHelper.closeDb();

		return rowNum;
	}

	public static int deleteAllProfile(Context context) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		int rowNum = dbHelper.delete(TABLE_NAME, null,
				null);

		dbHelper.closeDb();

		return rowNum;
	}

	public static int getLastProfileId(Context context) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		// Runs select * with no ORDER BY; moveToLast takes the last row the query yields and
		// returns its first column, or 0 on an empty table.
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = dbHelper.rawQuery(sql, null);
		if (cursor.moveToLast()){
			int lastId = cursor.getInt(0);
			cursor.close();
			return lastId;
		}
		else {
			cursor.close();
			return 0;
		}		
	}
}
