/*
 * Static helpers store and read Examination rows through the DBHelper singleton. An insert takes
 * two steps: createExamination inserts the row, then reads its examination_id back by the rowid
 * the insert returned. queryExamineationByRowid offers that second step on its own. Reads by
 * profile id or exam id rebuild Examination objects from a fixed nine-column projection, and both
 * return null when nothing matches. Deletes key on profile id or exam id.
 */
package com.solrevo.thermometer.app.db.biz;

import static com.solrevo.thermometer.app.db.ExaminationColumn.CREATEDATE;
import static com.solrevo.thermometer.app.db.ExaminationColumn.EXAMINATION_ID;
import static com.solrevo.thermometer.app.db.ExaminationColumn.FEATURES;
import static com.solrevo.thermometer.app.db.ExaminationColumn.LATITUDE;
import static com.solrevo.thermometer.app.db.ExaminationColumn.LONGITUDE;
import static com.solrevo.thermometer.app.db.ExaminationColumn.PROFILE_ID;
import static com.solrevo.thermometer.app.db.ExaminationColumn.SELFJUDGEMENT;
import static com.solrevo.thermometer.app.db.ExaminationColumn.SOURCE;
import static com.solrevo.thermometer.app.db.ExaminationColumn.TABLE_NAME;
import static com.solrevo.thermometer.app.db.ExaminationColumn.TEMPERATURE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solrevo.thermometer.app.db.DBHelper;
import com.solrevo.thermometer.app.model.Examination;

import java.util.ArrayList;
import java.util.List;

public class ExaminationDao {
	public static int createExamination(Context context, Examination ex) {

		// Stays 0, and is returned as 0, when the rowid lookup finds no row.
		int examinationId = 0;
		DBHelper dbHelper = DBHelper.getInstance(context);
		ContentValues content = new ContentValues();

		// Every column except examination_id is written, so the autoincrement key is assigned by
		// the database and read back by the lookup below.
		content.put(PROFILE_ID, ex.getProfile_id());
		content.put(TEMPERATURE, ex.getTemperature());
		content.put(FEATURES, ex.getFeatures());
		content.put(SELFJUDGEMENT, ex.getSelfjudgement());
		content.put(SOURCE, ex.getSource());
		content.put(LONGITUDE, ex.getLongitude());
		content.put(LATITUDE, ex.getLatitude());
		content.put(CREATEDATE, ex.getCreate_date());

		long rowId = dbHelper.insert(TABLE_NAME, content);

		// The insert result is bound as ROWID, so rowId 7 becomes the text argument "7", and the
		// row's examination_id is read from column 0.
		String sql = "SELECT " + EXAMINATION_ID + " FROM " + TABLE_NAME;
		sql += " WHERE ROWID=? ;";
		Cursor cursor = dbHelper.rawQuery(sql, new String[] { "" + rowId });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			examinationId = cursor.getInt(0);
			dbHelper.closeDb();
		}
		cursor.close();
		return examinationId;
	}

	public static int queryExamineationByRowid(Context context, long rowId) {
		// -1 is returned when no row has this rowid; createExamination gives 0 in the same case.
		int examineationId = -1;
		DBHelper dbHelper = DBHelper.getInstance(context);
		String sql = "SELECT " + EXAMINATION_ID + " FROM " + TABLE_NAME;
		sql += " WHERE ROWID=? ;";
		Cursor cursor = dbHelper.rawQuery(sql, new String[] { "" + rowId });
		if (cursor.getCount() == 0) {
			cursor.close();
			return examineationId;
		} else {
			cursor.moveToFirst();
			examineationId = cursor.getInt(0);
			cursor.close();
			return examineationId;
		}
	}

	public static List<Examination> queryExamineationByProfileId(
			Context context, int mProfile_id) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		List<Examination> examList = new ArrayList<Examination>();
		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] {
				EXAMINATION_ID, PROFILE_ID, TEMPERATURE, FEATURES,
				SELFJUDGEMENT, SOURCE, LONGITUDE, LATITUDE, CREATEDATE },
				PROFILE_ID + "=?", new String[] { "" + mProfile_id });
		// A profile with no examinations gives null, not an empty list, so callers must check for
		// null before iterating.
		if (cursor.getCount() == 0) {
			cursor.close();
			examList = null;
			return examList;
		} else {
			cursor.moveToFirst();
			do {
				Examination exam = new Examination();
				// Getter indexes follow the projection order, EXAMINATION_ID at 0 through
				// CREATEDATE at 8; source is read back with getInt.
				exam.setExamination_id(cursor.getInt(0));
				exam.setProfile_id(cursor.getInt(1));
				exam.setTemperature(cursor.getFloat(2));
				exam.setFeatures(cursor.getString(3));
				exam.setSelfjudgement(cursor.getString(4));
				exam.setSource(cursor.getInt(5));
				exam.setLongitude(cursor.getDouble(6));
				exam.setLatitude(cursor.getDouble(7));
				exam.setCreate_date(cursor.getString(8));
				examList.add(exam);
			} while (cursor.moveToNext());
			cursor.close();
			dbHelper.closeDb();
			return examList;
		}
	}

	/**
	 * Removes every examination whose profile_id matches and returns the helper's delete result.
	 */
	public static int deleteExaminationByProfileId(Context context, int profileId) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		int rowNum = dbHelper.delete(TABLE_NAME, PROFILE_ID
				+ "=?", new String[] { "" + profileId });

		dbHelper.closeDb();

		return rowNum;
	}

	public static Examination queryExaminationByExamId(Context context,
			int examId) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		Examination exam = new Examination();
		// Same nine-column projection as the profile query, filtered on examination_id.
		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] {
				EXAMINATION_ID, PROFILE_ID, TEMPERATURE, FEATURES,
				SELFJUDGEMENT, SOURCE, LONGITUDE, LATITUDE, CREATEDATE },
				EXAMINATION_ID + "=?", new String[] { "" + examId });
		if (cursor.getCount() == 0) {
			cursor.close();
			exam = null;
			return exam;
		} else {
			cursor.moveToFirst();
			// Each row overwrites the same Examination, so if several rows matched, the last one
			// read is returned.
			do {
				exam.setExamination_id(cursor.getInt(0));
				exam.setProfile_id(cursor.getInt(1));
				exam.setTemperature(cursor.getFloat(2));
				exam.setFeatures(cursor.getString(3));
				exam.setSelfjudgement(cursor.getString(4));
				exam.setSource(cursor.getInt(5));
				exam.setLongitude(cursor.getDouble(6));
				exam.setLatitude(cursor.getDouble(7));
				exam.setCreate_date(cursor.getString(8));
			} while (cursor.moveToNext());
			cursor.close();
			dbHelper.closeDb();
			return exam;
		}
	}
	
	/**
	 * Removes the examination with this examination_id and returns the helper's delete result.
	 */
	public static int deleteExaminationByExamId(Context context, int examId) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		int rowNum = dbHelper.delete(TABLE_NAME, EXAMINATION_ID
				+ "=?", new String[] { "" + examId });

		dbHelper.closeDb();

		return rowNum;
	}
}
