/*
 * Holds app-wide static state: the operating person, the selected profile index, the Bluetooth LE
 * service, a stack of BLE temperature readings and the stack of open activities. On process start,
 * onCreate builds a fresh operating person. On the first launch only, it also stores a default
 * user with one device and one profile, guarded by an integer flag in the "thermometer.setting"
 * preferences. exitApp finishes every activity registered through addActivity.
 */
package com.solrevo.thermometer.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.solrevo.thermometer.app.bluetooth.BluetoothLeService;
import com.solrevo.thermometer.app.db.biz.UserDao;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.model.Device;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.model.TheOperatingPerson;
import com.solrevo.thermometer.app.model.User;
import com.solrevo.thermometer.app.util.OperateDate;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class AppContext extends Application {
	public static final String SHAREDPREF_SETTING_KEY_REGISTER = "thermometer.setting.key.register";
	public static final String SHAREDPREF_SETTING_KEY_FAMILY = "thermometer.setting.key.family";
	public static final String DEFAULT_BIRTHDAY = "2014.01.01";
	private static BluetoothLeService bleService;

	public static TheOperatingPerson theOpPerson;
	public static int theProfileItem;

	public static String mDeviceName;

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static boolean isFirst = true;

	public void onCreate() {
		super.onCreate();
		theOpPerson = new TheOperatingPerson();
		initFamily(this);
	}

	private void initFamily(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"thermometer.setting", Context.MODE_PRIVATE);
		int data = sp.getInt(SHAREDPREF_SETTING_KEY_FAMILY, 0);
		// The flag is written only after initDefaultUser returns, so if creating the user throws,
		// the flag stays 0 and the next launch tries again.
		if (data == 0) {
			initDefaultUser(context);
			sp.edit().putInt(SHAREDPREF_SETTING_KEY_FAMILY, 1).commit();
		}
	}

	public static void addActivity(Activity activity) {
		// Screens finished since the last start are let go.
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity act = it.next();
			if (act.isFinishing() || act.isDestroyed()) {
				it.remove();
			}
		}
		activityStack.add(activity);

		FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Finishes each registered activity and ends its analytics session, then clears the stack and
	 * stops the process with System.exit(0), so nothing after this call runs.
	 */
	public static void exitApp() {
		for (Activity act : activityStack) {
			act.finish();
			FlurryAgent.onEndSession(act);
		}
		activityStack.clear();
		System.exit(0);
	}

	private void initDefaultUser(Context context) {
		DeviceFactory df = new DeviceFactory(context);
		User user = new User();
		user.setUserId(-1);
		// The same DeviceFactory UUID identifies both the user and its single device; it is null
		// when any of the Android id, device id or SIM serial is null.
		user.setIdentifyId(df.getUUID());
		user.setCreateDate(OperateDate.getCurrentTime());
		List<Device> devices = new ArrayList<Device>();
		Device device = new Device();
		device.setUuid(df.getUUID());
		device.setDeviceName(df.getBrand() + " " + df.getBoard());
		device.setSystemName("Android " + df.getReleaseVersion());
		device.setCreateTime(OperateDate.getCurrentTime());
		devices.add(device);
		user.setDevices(devices);

		Profile pf = new Profile();
		List<Profile> profiles = new ArrayList<Profile>();
		// The profile goes into the list before its fields are set; this works because the list
		// holds that same object.
		profiles.add(pf);
		user.setProfiles(profiles);

		pf.setBirth(OperateDate.stringToDate(DEFAULT_BIRTHDAY, 1));
		pf.setName("\u5b9d\u5b9d");
		// nextInt(9) gives 0 to 8, so the five even values pick gender 1 with the girl avatar and
		// the four odd values pick gender 2 with the boy avatar.
		int rNum = new Random().nextInt(9);
		if (rNum % 2 == 0) {
			pf.setGender(1);
			pf.setAvatarPath("/drawable/baby_girl.png");
		} else {
			pf.setGender(2);
			pf.setAvatarPath("/drawable/baby_boy.png");
		}

		UserDao.createUser(context, user);
	}

	public static void setTheProfileItem(int theProfileItem) {
		AppContext.theProfileItem = theProfileItem;
	}

	public static Stack<BleTemperature> bleTemps = new Stack<BleTemperature>();
	public static Stack<BleTemperature> getBleTemps() {
		return bleTemps;
	}

	public static BluetoothLeService getBleService() {
		return bleService;
	}

	public static void setBleService(BluetoothLeService bleService) {
		AppContext.bleService = bleService;
	}

	public static boolean getIsFirst() {
		return isFirst;
	}

	public static void setIsFirst(boolean isFirst) {
		AppContext.isFirst = isFirst;
	}
}
