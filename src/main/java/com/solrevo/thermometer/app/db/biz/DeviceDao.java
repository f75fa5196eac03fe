/*
 * Static helpers read and write rows of the device table through the DBHelper singleton, mapping
 * them to and from Device objects. Each method gets the helper from the Context and runs one
 * insert, query, update or delete with bound ?-arguments. It then calls closeDb before returning.
 * Lookups go by uuid or by user id, and writes hand back the helper's result unchanged or narrowed
 * to int.
 */
package com.solrevo.thermometer.app.db.biz;

import static com.solrevo.thermometer.app.db.DeviceColumn.CREATE_TIME;
import static com.solrevo.thermometer.app.db.DeviceColumn.DEVICE_NAME;
import static com.solrevo.thermometer.app.db.DeviceColumn.SYSTEM_NAME;
import static com.solrevo.thermometer.app.db.DeviceColumn.TABLE_NAME;
import static com.solrevo.thermometer.app.db.DeviceColumn.TOKEN;
import static com.solrevo.thermometer.app.db.DeviceColumn.USER_ID;
import static com.solrevo.thermometer.app.db.DeviceColumn.UUID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solrevo.thermometer.app.db.DBHelper;
import com.solrevo.thermometer.app.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
	/**
	 * Writes every Device field except the device id and returns the helper's insert result
	 * narrowed to int; no field is checked for null first.
	 */
	public static int createDevice(Context context, Device device) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		ContentValues content = new ContentValues();
		content.put(USER_ID, device.getUserId());
		content.put(UUID, device.getUuid());
		content.put(TOKEN, device.getToken());
		content.put(DEVICE_NAME, device.getDeviceName());
		content.put(SYSTEM_NAME, device.getSystemName());
		content.put(CREATE_TIME, device.getCreateTime());

		int rowNum = (int) dbHelper.insert(TABLE_NAME, content);
		dbHelper.closeDb();

		return rowNum;
	}

	/**
	 * Reads the device matching uuid, or returns null when there is none. The getter indexes
	 * follow the projection order: USER_ID, DEVICE_NAME, SYSTEM_NAME, TOKEN, CREATE_TIME.
	 */
	public static Device getDevice(Context context, String uuid) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		Device device = new Device();

		// "" + uuid turns a null uuid into the text null, so such a call matches only a row whose
		// uuid is that literal text.
		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] { USER_ID,
				DEVICE_NAME, SYSTEM_NAME, TOKEN, CREATE_TIME }, UUID + "=?",
				new String[] { "" + uuid });
		if (!cursor.moveToFirst()) {
			cursor.close();
			dbHelper.closeDb();
			return null;
		}

		device.setUserId(cursor.getInt(0));
		device.setUuid(uuid);
		device.setDeviceName(cursor.getString(1));
		device.setSystemName(cursor.getString(2));
		device.setToken(cursor.getString(3));
		device.setCreateTime(cursor.getString(4));
		cursor.close();
		dbHelper.closeDb();

		return device;
	}

	/**
	 * Unlike the uuid lookup, this returns an empty list, never null, when the user has no
	 * devices.
	 */
	public static List<Device> getDevice(Context context, int user_id) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		List<Device> devices = new ArrayList<Device>();

		Cursor cursor = dbHelper.query(TABLE_NAME, new String[] { UUID,
				DEVICE_NAME, SYSTEM_NAME, TOKEN, CREATE_TIME }, USER_ID + "=?",
				new String[] { user_id + "" });
		cursor.moveToFirst();

		// getCount guards the do-while, which reads the row that moveToFirst already selected
		// before it advances. Each Device takes user_id from the argument rather than from the
		// row.
		if (cursor.getCount() > 0) {
			do {
				Device device = new Device();

				device.setUserId(user_id);
				device.setUuid(cursor.getString(0));
				device.setDeviceName(cursor.getString(1));
				device.setSystemName(cursor.getString(2));
				device.setToken(cursor.getString(3));
				device.setCreateTime(cursor.getString(4));
				devices.add(device);

			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHelper.closeDb();

		return devices;

	}

	/**
	 * Partial update keyed by uuid. A null name, system name or token, or a user id of -1, is left
	 * out of the values, so that column keeps its stored value. Returns the helper's update
	 * result.
	 */
	public static int updateDevice(Context context, Device device) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		String uuid = device.getUuid();

		ContentValues content = new ContentValues();
		if(device.getDeviceName()!=null)
			content.put(DEVICE_NAME, device.getDeviceName());
		if(device.getSystemName()!=null)
			content.put(SYSTEM_NAME, device.getSystemName());
		if(device.getToken()!=null)
			content.put(TOKEN, device.getToken());
		if(device.getUserId()!=-1)
			content.put(USER_ID, device.getUserId());
		int rslt = dbHelper.update(TABLE_NAME, content, UUID + "=?",
				new String[] { uuid });
		dbHelper.closeDb();

		return rslt;
	}
	
	public static int deleteDeviceByUUID(Context context,String uuid)
	{
		DBHelper dbHelper = DBHelper.getInstance(context);

		int rowNum = dbHelper.delete(TABLE_NAME, UUID+"=?",
				new String[] { uuid });

		dbHelper.closeDb();

		return rowNum;
		
	}
	
	public static int deleteDeviceByUserId(Context context, int userId) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		int rowNum = dbHelper.delete(TABLE_NAME, USER_ID + "=?",
				new String[] { "" + userId });

		dbHelper.closeDb();

		return rowNum;
	}

	public static int deleteAllDevice(Context context) {
		DBHelper dbHelper = DBHelper.getInstance(context);

		// A null where clause with null arguments selects every row in the table.
		int rowNum = dbHelper.delete(TABLE_NAME, null,
				null);

		dbHelper.closeDb();

		return rowNum;
	}
}
