/*
 * Static helpers insert, list and delete social_account rows by user id through the DBHelper
 * singleton, each method calling closeDb before it returns.
 */
package com.solrevo.thermometer.app.db.biz;

import static com.solrevo.thermometer.app.db.SocialAccountColunm.ACCESS_TOKEN;
import static com.solrevo.thermometer.app.db.SocialAccountColunm.ACCOUNT;
import static com.solrevo.thermometer.app.db.SocialAccountColunm.NICKNAME;
import static com.solrevo.thermometer.app.db.SocialAccountColunm.PLATFORM;
import static com.solrevo.thermometer.app.db.SocialAccountColunm.TABLE_NAME;
import static com.solrevo.thermometer.app.db.SocialAccountColunm.USER_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solrevo.thermometer.app.db.DBHelper;
import com.solrevo.thermometer.app.model.SocialAccount;

import java.util.ArrayList;
import java.util.List;

public class SocialAccDao {
	/**
	 * Writes user id, platform, account, access token and nickname, leaving acct_id out; the
	 * insert result is narrowed to int.
	 */
	public static int createSocialAccount(Context context, SocialAccount sa) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		ContentValues content = new ContentValues();
		content.put(USER_ID, sa.getUserId());
		content.put(PLATFORM, sa.getPlatForm());
		content.put(ACCOUNT, sa.getAccount());
		content.put(ACCESS_TOKEN, sa.getAccessToken());
		content.put(NICKNAME, sa.getNickName());

		int rowNum = (int) dbHelper.insert(TABLE_NAME, content);
		dbHelper.closeDb();

		return rowNum;
	}

	public static List<SocialAccount> getSocialAccount(Context context, int userId) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		List<SocialAccount> sas = new ArrayList<SocialAccount>();

		// The projection order fixes the getter indexes: PLATFORM 0, ACCOUNT 1, ACCESS_TOKEN 2,
		// NICKNAME 3.
		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] { PLATFORM,
				ACCOUNT, ACCESS_TOKEN, NICKNAME}, USER_ID + "=?",
				new String[] { "" + userId });
		cursor.moveToFirst();
		// An empty cursor skips the do-while and yields an empty list, not null. Each
		// SocialAccount takes its user id from the argument rather than from the row.
		if (cursor.getCount() > 0) {
			do {
				SocialAccount sa = new SocialAccount();

				sa.setUserId(userId);
				sa.setPlatForm(cursor.getString(0));
				sa.setAccount(cursor.getString(1));
				sa.setAccessToken(cursor.getString(2));
				sa.setNickName(cursor.getString(3));
				sas.add(sa);

			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHelper.closeDb();

		return sas;
	}
	
	public static int deleteSocialAccByUser(Context context,int userId)
	{
		DBHelper dbHelper = DBHelper.getInstance(context);

		// Deletes every account row for this user and returns the helper's delete result.
		int rowNum = dbHelper.delete(TABLE_NAME, USER_ID+"=?",
				new String[] { ""+userId });

		dbHelper.closeDb();

		return rowNum;
	}
}
