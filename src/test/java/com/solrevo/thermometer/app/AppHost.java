package com.solrevo.thermometer.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.PopupWindow;

import com.solrevo.thermometer.app.bluetooth.BluetoothLeService;
import com.solrevo.thermometer.app.db.biz.ProfileDao;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a start that Robolectric leaves undone: the install's grant of the manifest's
 * permissions, a phone with Bluetooth LE present and on and its shared storage mounted, and
 * binding BluetoothLeService to its own LocalBinder. Then the manifest's launcher activity is
 * started the way the launcher does.
 */
public final class AppHost {

	public static Application prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothLeService.class), service.onBind(null));
		return app;
	}

	public static ActivityController<? extends Activity> launch() throws Exception {
		Application app = prepare();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Taps start on the main screen and picks the first family member in the popup. */
	public static void startMeasuring(Activity main) {
		main.findViewById(R.id.ble_searching_view).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(ProfileDao.getAllProfile(main).get(0).getId()).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition gives a value (not false), for work on other threads. */
	public static <T> T await(Callable<T> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Lets time pass on the main looper, where the thermometer stand-in keeps its pace. */
	public static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Waits, a second at a time, until from starts an activity, then opens it as Android does: from
	 * pauses, the new one runs, from stops.
	 */
	public static ActivityController<? extends Activity> openStarted(ActivityController<? extends Activity> from)
			throws Exception {
		for (int i = 0; i < 10 && shadowOf(from.get()).peekNextStartedActivity() == null; i++)
			idle(1);
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		from.pause();
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> to = Robolectric.buildActivity(cls, next).setup();
		from.stop();
		ShadowLooper.idleMainLooper();
		return to;
	}

	/** Goes back from a finished activity to the one below it. */
	public static void returnTo(ActivityController<? extends Activity> below, ActivityController<? extends Activity> finished) {
		finished.pause();
		below.restart().resume();
		finished.stop().destroy();
		ShadowLooper.idleMainLooper();
	}
}
