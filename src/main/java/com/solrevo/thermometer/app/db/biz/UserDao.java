/*
 * Keeps local user accounts in the "user" table. A new user's profiles, devices and social
 * accounts are passed on to their own DAOs. There are also an email lookup, an email-and-password
 * check, an update of the row whose user_id is -1, and deletes by identifier or of every row. Each
 * method gets the DBHelper singleton and closes it before it returns.
 */
package com.solrevo.thermometer.app.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solrevo.thermometer.app.db.DBHelper;
import com.solrevo.thermometer.app.model.Device;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.model.SocialAccount;
import com.solrevo.thermometer.app.model.User;

public class UserDao {
	 
	 
	
	
	public static int createUser(Context c , User user){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 ContentValues content = new ContentValues();
		 content.put("identifier", user.getIdentifyId());
		 // A user id of 0 is stored as -1, the value that updateDefaultUser matches on.
		 content.put("user_id", user.getUserId() == 0 ? -1 : user.getUserId());
		 content.put("email",user.getEmail()); 
		 content.put("password",user.getPwd()); 
		 content.put("nick_name",user.getNickName());
		 content.put("avatar",user.getAvatar());
		 content.put("create_date",user.getCreateDate());
		 content.put("last_update", user.getLastUpdateDate());
		 // The insert result is narrowed to int and returned to the caller unchanged.
		 int rowNum = (int) dbHelper.insert("user", content);
		 // The database is closed before the cascades run. Each child DAO below is handed only the
		 // context.
		 dbHelper.closeDb();
		 
		 if (user.getProfiles() != null && user.getProfiles().size() > 0) {
			for (Profile pf : user.getProfiles()) {
				ProfileDao.createProfile(c, pf);
			}
		}
		 if (user.getDevices() != null && user.getDevices().size() > 0) {
			for (Device d : user.getDevices()) {
				// Each device, and each social account below, is given the user's getUserId value
				// before it is saved. Profiles are passed on unchanged.
				d.setUserId(user.getUserId());
				DeviceDao.createDevice(c, d);
			}
		}
		 if (user.getsAccounts() != null && user.getsAccounts().size() > 0) {
			for (SocialAccount sa : user.getsAccounts()) {
				sa.setUserId(user.getUserId());
				SocialAccDao.createSocialAccount(c, sa);
			}
		}
		 return rowNum;
	 }
	 
	
	 
	 
	 public static User getUserByEmail(Context c,String email){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 User user = null;
		 // Only the first matching row is used, and its columns are read by projection index. If
		 // no row matches, null is returned.
		 Cursor cursor = dbHelper.query("user",new String[]{"email","password","identifier","avatar","nick_name","create_date"},"email=?",new String[]{email});
		 if (cursor.moveToFirst()) {
			user = new User();
			user.setEmail(cursor.getString(0));
			user.setPwd(cursor.getString(1));
			user.setIdentifyId(cursor.getString(2));
			user.setAvatar(cursor.getString(3));
			user.setNickName(cursor.getString(4));
			user.setCreateDate(cursor.getString(5));
		 }
		 cursor.close();
		 dbHelper.closeDb();
		 return user;
	 }
	 
	 public static boolean checkUser(Context c,String email,String pwd){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 boolean isHave = false;
		 Cursor cursor = dbHelper.query("user",new String[]{"email","password","identifier","create_date"},"email=? and password=?",new String[]{email,pwd});
		 // On a fresh cursor, moveToNext moves to the first row, so the result is true when at
		 // least one row matches both the email and the password.
		 if (cursor.moveToNext()) {
			  isHave = true;
		 }
		 cursor.close();
		 dbHelper.closeDb();
		 return isHave;
	 }
	 
	 
	 
	 public static int updateDefaultUser(Context c , User user){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 ContentValues content = new ContentValues();
		 content.put("email", user.getEmail());
		 content.put("password", user.getPwd());
		 content.put("avatar", user.getAvatar());
		 content.put("nick_name", user.getNickName());
		 // Every row whose user_id is -1 is rewritten, and the count of changed rows is returned.
		 int num = dbHelper.update("user", content, "user_id=? ", new String[]{"-1"});
		 dbHelper.closeDb();
		 return num;
	 }
	 
	 public static int deleteUser(Context c,User user){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 // Rows are matched by identifier; the deleted-row count is returned.
		 int  rowNum = dbHelper.delete("user", "identifier=?", new String[]{user.getIdentifyId()});
		 dbHelper.closeDb();
		 return rowNum;
	 }
	 
	 public static int deleteAllUser(Context c){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 // A null where clause removes every row from the table.
		 int  rowNum = dbHelper.delete("user", null, null);
		 dbHelper.closeDb();
		 return rowNum;
	 }
	 
	 
	 
	 
}
