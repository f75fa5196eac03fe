/*
 * Date helpers built on Calendar and SimpleDateFormat in the default locale and time zone. They
 * shift a date by a count of units, convert between strings and Dates through numbered format
 * codes, read single calendar fields, compute an age and spell a duration in Chinese units. Every
 * call builds its own Calendar or formatter, so no state is shared. main is a console demo of
 * several helpers.
 */
package com.solrevo.thermometer.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OperateDate {

	/**
	 * 生成时间段
	 * 
	 * @param duration
	 * @return 时间段
	 */
	@SuppressWarnings("unused")
	public static String getBeapartTime(long duration) {
		int nDay = 0;
		int nHour = 0;
		int nMinute = 0;

		// Milliseconds are cut to whole seconds, then split: 93,780,000 ms is 93,780 s, that is 1
		// day (86,400 s), with 7,380 s left for 2 hours and 180 s for 3 minutes, giving
		// "1天2小时3分钟". Zero parts are left out and seconds are dropped, so anything under a minute
		// returns "".
		long temp = duration/1000;

		nDay   = (int) (temp/(24*60*60));
		nHour   = (int) (temp-nDay*24*60*60)/3600;

		nMinute = (int)(temp-nDay*24*60*60-nHour*60*60)/60;


		StringBuffer beapartdate = new StringBuffer();

		if (nDay >= 1)
			beapartdate = beapartdate.append(nDay).append("天");
		if (nHour >= 1)
			beapartdate = beapartdate.append(nHour).append("小时");
		if (nMinute >= 1)
			beapartdate = beapartdate.append(nMinute).append("分钟");

		return beapartdate.toString();
	}

	/**
	 * 根据延迟时间
	 * 
	 * @param time
	 *            时间
	 * @param month
	 *            延迟的月数
	 * @return
	 */
	public static Date getDelayTimeByM(Date time, int month) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		// Calendar.add carries into larger fields and takes negative amounts; a month added to the
		// 31st lands on the last day of a shorter month.
		cal.add(Calendar.MONTH, month);
		return cal.getTime();
	}

	/**
	 * Works like getDelayTimeByM but on hours; the minute and second variants below differ only in
	 * the field.
	 */
	public static Date getDelayTimeByH(Date time, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		cal.add(Calendar.HOUR_OF_DAY, hour);
		return cal.getTime();
	}

	public static Date getDelayTimeByMin(Date time, int min) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		cal.add(Calendar.MINUTE, min);
		return cal.getTime();

	}

	public static Date getDelayTimeBySec(Date time, int sec) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		cal.add(Calendar.SECOND, sec);
		return cal.getTime();

	}

	/**
	 * 将特定格式的String转换成Date
	 * 
	 * @param str
	 *            时间
	 * @param type
	 *            ：1、yyyy.MM.dd 2、yyyy.MM.dd HH:mm:ss 3、yyyy-MM-dd 4、yyyy-MM-dd HH:mm:ss 5、yyyyMMddHHmmss
	 * @return
	 */
	public static Date stringToDate(String str, int type) {

		SimpleDateFormat format = null;
		Date date = null;
		switch (type) {
		case 1: // yyyy.MM.dd

			format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
			break;
		case 2: // yyyy.MM.dd HH:mm:ss
			format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
			break;
		case 3: // yyyy-MM-dd
			format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			break;
		case 4: // yyyy-MM-dd HH:mm:ss
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			break;
		case 5: // yyyyMMddHHmmss
			format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			break;
		default:
			break;
		}
		// A string that doesn't fit the chosen pattern prints a stack trace and returns null
		// instead of throwing.
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将Date转换成特殊格式的字符串
	 * 
	 * @param date
	 *            时间
	 * @param type
	 *            : 1、yyyy.MM.dd 2、yyyy.MM.dd HH:mm:ss 3、yyyyMMddHHmmss 4、yyyy-MM-dd HH:mm:ss 5、yyyyMMdd
	 * @return
	 */
	public static String DateToString(Date date, int type) {

		SimpleDateFormat format = null;
		String pattern = null;
		// These codes differ from stringToDate's: here 3 is yyyyMMddHHmmss and 5 is yyyyMMdd, and
		// any other code falls back to yyyyMMddHHmmss, so match the code to the pattern, not the
		// number.
		switch (type) {

		case 1: // yyyy.MM.dd
			pattern = "yyyy.MM.dd";
			break;
		case 2: // yyyy.MM.dd HH:mm:ss
			pattern = "yyyy.MM.dd HH:mm:ss";
			break;
		case 3:
			pattern = "yyyyMMddHHmmss";
			break;
		case 4: // yyyy-MM-dd HH:mm:ss
			pattern = "yyyy-MM-dd HH:mm:ss";
			break;
		case 5:
			pattern = "yyyyMMdd";
			break;
		default:
			pattern = "yyyyMMddHHmmss";
			break;
		}

		format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(date);
	}

	public static String getDateStr(Date date) {
		// No zero padding, e.g. month 1 day 5 formats as "1月5日".
		return new SimpleDateFormat("M月d日", Locale.getDefault()).format(date);
	}

	public static String getMinuteStr(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
	}

	// 获取当前系统时期
	public static String getCurrentTime() {
		// Code 3 gives a 14-digit timestamp with no separators.
		return DateToString(getSysDate(), 3);
	}

	// 返回系统当前日期
	public static Date getSysDate() {
		Calendar ca = Calendar.getInstance();

		return new Date(ca.getTimeInMillis());
	}

	// 获取某个日期 的 日
	public static int getDay(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	// 获取某个日期 的 小时
	public static int getHour(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal.get(Calendar.HOUR_OF_DAY);

	}

	// 获取某个日期 的 分钟
	public static int getMinute(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal.get(Calendar.MINUTE);

	}

	// 获取某天的 月份
	public static int getMonth(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Calendar.MONTH counts from 0, so adding 1 returns 1 to 12.
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取被检测者年龄
	 * 
	 * @param birthDay
	 * @return
	 */
	public static int getBirthdayYear(Date birthDay) {
		// Calculate age according to input birthday
		Calendar cal = Calendar.getInstance();
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		// The year difference drops by one if this year's birthday hasn't come yet: birth month 6
		// day 10, today month 6 day 9, difference 30, same month with an earlier day, so 29.
		int age = yearNow - yearBirth; // 1st Required result
		// Monthly check
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				// Daily check
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;

			} else {

				age--;
			}
		}
		return age;
	}

	/**
	 * @param res
	 * @return byte[2]
	 */
	public static byte[] int2byte(int res) {
		byte[] targets = new byte[2];
		// Low 16 bits in little-endian order: 420 (0x01A4) gives {0xA4, 0x01}; higher bits are
		// dropped.
		targets[0] = (byte) (res & 0xff);// 最低位
		targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
		return targets;
	}

	@SuppressWarnings("unused")
	public static void main(String[] args) {
		byte[] tet = new byte[2];

		tet[0] = (byte) 0xa4;  //低位
		tet[1] = (byte) 0x01;  //高位
		// Reverses int2byte: 0xA4 | (0x01 << 8) = 420.
		int targets = (tet[0] &0xff) | ((tet[1] << 8) & 0xff00);
		System.out.println(targets);
		System.out.println("hour:"
				+ getHour(stringToDate("2014.01.15 18:56:00", 2)) + ":"
				+ getMinute(stringToDate("2014.01.15 18:56:00", 2)));
		Date dt =  getSysDate();
		System.out.println(dt.toGMTString());
		Date dt2 = getDelayTimeByM(dt,-2);
		System.out.println(dt2.toGMTString());
		Map<String, String> ttm = new HashMap<String, String>();
		ttm.put("12", "2222");
		ttm.put("3", "3333");
		ttm.put("0", "00");
		ttm.put("11", "1111");
		ttm.put("4", "4444");
		Object[] keys = ttm.keySet().toArray();
		// Keys sort as strings, so the order is "0", "11", "12", "3", "4".
		Arrays.sort(keys);
		for (Object key : keys)
			System.out.println(ttm.get(key));
		String kao = "a,b,cc,bb,dd,";
		kao = kao.substring(0, kao.lastIndexOf(","));
		System.out.println(kao);
		long wd = 7776000;
		long expdate = System.currentTimeMillis() + 1000 * wd;
		Date dat = new Date(expdate);
		System.out.println("expires_in:" + dat.toGMTString());
		byte[] test = new byte[2];
		test[0] = 0x0a;
		test[1] = 0x00;
		System.out.println(new String(test));

		long start = System.currentTimeMillis();
		try {
			// Two minutes of sleep, so getBeapartTime prints "2分钟".
			Thread.sleep(2*60*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		long endt = System.currentTimeMillis()-start;
		System.out.println("ttt:"+OperateDate.getBeapartTime(endt));

	}

   /**
    * Current local time in the same pattern as DateToString code 4.
    */
   public static String getNowDate(){
      Date currentTime = new Date();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      return formatter.format(currentTime);
   }
}
