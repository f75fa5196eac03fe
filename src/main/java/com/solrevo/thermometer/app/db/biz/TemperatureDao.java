/*
 * Stores thermometer readings in the "temperature" table through the DBHelper singleton and reads
 * them back for one examination. The two writers insert one row per BleTemperature: the value is
 * rounded to at most three decimals, and the time is formatted with OperateDate style 3. They
 * differ only in the order they walk the list. The reader selects the rows for one examin_id in id
 * order and rebuilds BleTemperature objects, parsing the time with style 5. Each method closes the
 * database before it returns.
 */
package com.solrevo.thermometer.app.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solrevo.thermometer.app.db.DBHelper;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.util.OperateDate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TemperatureDao {

	
	public static void createTemperatuesDesc(Context c , List<BleTemperature> tempes){
		// An empty list returns before the helper is fetched, so nothing is opened or closed.
		if (tempes.size() == 0) return;
		DBHelper dbHelper = DBHelper.getInstance(c);
		 //因为体温值是降序，从小到大取
		 for (int i = tempes.size() - 1 ; i >= 0; i--) {
		 // Walking from the last index inserts the list reversed: for [a, b, c] the rows go in as
		 // c, b, a.
		 BleTemperature temperature = tempes.get(i);
		 ContentValues content = new ContentValues();
		 // US symbols force '.' as the decimal separator, so parseFloat can read the text back.
		 // The pattern keeps at most three decimals: 36.98765 becomes "36.988", which is stored as
		 // 36.988f.
		 DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
		 content.put("temperature",Float.parseFloat(df.format(temperature.getTemp())));
		 content.put("examin_id",temperature.getExamId());
		 content.put("create_time",OperateDate.DateToString(temperature.getTime(), 3));
		 dbHelper.insert("temperature",content);
		 }
		 dbHelper.closeDb();
	}
	
	public static void createTemperatues(Context c  , List<BleTemperature> tempes){
		 if (tempes.size() == 0) return;
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 for (BleTemperature temperature : tempes) {
			 ContentValues content = new ContentValues();
			 DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
			 content.put("temperature",Float.parseFloat(df.format(temperature.getTemp())));
			 content.put("examin_id",temperature.getExamId());
			 content.put("create_time",OperateDate.DateToString(temperature.getTime(), 3));
			 dbHelper.insert("temperature",content);
		 }
		 dbHelper.closeDb();
	 }
	
	
	 public static List<BleTemperature> queryTemperatures(Context c,int examId){
		 DBHelper dbHelper = DBHelper.getInstance(c);
		 List<BleTemperature> temps = new ArrayList<BleTemperature>();
		 // The ORDER BY is appended to the selection string after the bound examin_id placeholder,
		 // so rows come back in id order.
		 Cursor cursor = dbHelper.query("temperature",new String[]{"examin_id","temperature","create_time"},"examin_id= ? ORDER BY id ",new String[]{examId+""});
		 cursor.moveToFirst();
		 // The count check means an empty result gives back an empty list rather than reading a
		 // row.
		 if (cursor.getCount() > 0) {
			 do {
				 BleTemperature temp = new BleTemperature();
				 // Column indexes follow the projection order: 0 is examin_id, 1 is temperature
				 // and 2 is create_time.
				 temp.setExamId(cursor.getInt(0));
				 temp.setTemp(cursor.getFloat(1));
				 temp.setTime(OperateDate.stringToDate(cursor.getString(2), 5));
				 temps.add(temp);
			} while (cursor.moveToNext());
			 
		}
		cursor.close();
		dbHelper.closeDb();
		return temps;
	 }
	 

}
