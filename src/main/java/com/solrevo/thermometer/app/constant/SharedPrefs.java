/*
 * Builds the settings preference file name and its two alarm keys, each key formed by appending a
 * suffix to the file name.
 */
package com.solrevo.thermometer.app.constant;

public class SharedPrefs {
	//温度最高值报警使能
	public static final String SHAREDPREF_SETTING 				= "thermometer.setting";
	public static final String SHAREDPREF_SETTING_KEY_ALARM 		= SHAREDPREF_SETTING + ".key.alarm";
	public static final String SHAREDPREF_SETTING_KEY_ALARM_VALUE 		= SHAREDPREF_SETTING + ".key.alarm.value";
}
