/*
 * Drives the measuring path under Robolectric. A Thermometer object queues readings and controls
 * advertising and the link, AppHost taps start and opens the live screen, and each test then
 * checks the intent extras, the dial, the labels and the BluetoothLeService state. setUp builds a
 * new Thermometer and launches main before every test, so the measure helper always starts from
 * that main screen. Readings reach the dial only as the looper is idled, which is why assertions
 * alternate with AppHost.idle calls. One test instead checks the device JSON that FileUtil stores.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrevo.thermometer.app.bluetooth.BluetoothLeService;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.controller.TemMeasureActivity;
import com.solrevo.thermometer.app.model.Event;
import com.solrevo.thermometer.app.stubs.Thermometer;
import com.solrevo.thermometer.app.util.FileUtil;
import com.solrevo.thermometer.app.util.OperateHardware;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MeasureTest extends AppTestCase {
	private Thermometer thermometer;
	private ActivityController<? extends Activity> main;

	@Before
	public void setUp() throws Exception {
		// The service later reports battery level 87 and these two version strings, so the asserts
		// compare against these arguments.
		thermometer = new Thermometer(87, "HW 2.1", "SW 3.4");
		main = AppHost.launch();
	}

	/**
	 * Queues the readings, taps start and returns the screen started from main; it does not switch
	 * the thermometer on itself.
	 */
	private ActivityController<? extends Activity> measure(float... readings) throws Exception {
		thermometer.measure(readings);
		AppHost.startMeasuring(main.get());
		return AppHost.openStarted(main);
	}

	private static float dial(Activity live) {
		// Reads the dial view's private mDegree field by reflection; the asserts treat it as the
		// temperature the dial currently shows.
		return (Float) ReflectionHelpers.getField(live.findViewById(R.id.circleProgressBarView), "mDegree");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startAndPickScanConnectAndFirstReadingOpensLiveScreen() throws Exception {
		thermometer.measure(36.5f);
		thermometer.switchOn();
		AppHost.startMeasuring(main.get());
		// Right after the tap, before any reading arrives, the tip shows the searching string.
		assertEquals(main.get().getString(R.string.maina_scarching), text(main.get(), R.id.main_status_tip));
		Activity live = AppHost.openStarted(main).get();

		assertTrue(live instanceof TemMeasureActivity);
		assertEquals(Thermometer.ADDRESS, live.getIntent().getStringExtra("DeviceAddress"));
		assertEquals(Thermometer.NAME, live.getIntent().getStringExtra("DeviceName"));
		// FirstTemp carries the first reading as text, and the dial starts from the same value.
		assertEquals("36.5", live.getIntent().getStringExtra("FirstTemp"));
		assertEquals(36.5f, dial(live), 0);
		assertEquals("最高体温：36.5℃", text(live, R.id.ble_temp_scan_title_high_temp));
		assertEquals(AppContext.theOpPerson.getProfile().getName(), live.getActionBar().getTitle());
		assertEquals(1, AppContext.getBleTemps().size());
	}

	@Test
	public void readingsRaiseMaxAndLostLinkBlocksUntilRestoredAndDeviceInfoIsRead() throws Exception {
		thermometer.switchOn();
		Activity live = measure(36.5f, 37.2f, 38.4f, 38.8f, 38.0f).get();
		BluetoothLeService service = AppContext.getBleService();
		// each reading is averaged with the two before it
		AppHost.idle(1);
		// Trace: (36.5 + 37.2) / 2 = 36.85, shown as 36.9.
		assertEquals(36.9f, dial(live), 0);
		assertEquals("当前体温：36.9℃", text(live, R.id.menu_temMeasure_text));
		AppHost.idle(1);
		// (36.5 + 37.2 + 38.4) / 3 = 37.37, shown as 37.4, which also becomes the maximum.
		assertEquals(37.4f, dial(live), 0);
		assertEquals("最高体温：37.4℃", text(live, R.id.ble_temp_scan_title_high_temp));
		assertEquals(87, service.getBatteryLevel());
		assertEquals("HW 2.1", service.getHardWareVersion());
		// The software version is still unread here; it is asserted again after the link comes
		// back.
		assertNull(service.getSoftWareVersion());

		// While the link is down the blocking dialog shows with its end button, the state is not
		// 2, and the dial keeps 37.4.
		thermometer.dropLink();
		AppHost.idle(3);
		Dialog blocking = ShadowDialog.getLatestDialog();
		assertTrue(blocking.isShowing());
		assertTrue(blocking.findViewById(R.id.btn_temp_end).isShown());
		assertTrue(service.getConnectionState() != 2);
		assertEquals(37.4f, dial(live), 0);

		thermometer.restoreLink();
		AppHost.idle(1);
		assertFalse(blocking.isShowing());
		assertEquals(2, service.getConnectionState());
		// The next queued reading arrives after reconnection: (37.2 + 38.4 + 38.8) / 3 = 38.13,
		// shown as 38.1.
		assertEquals(38.1f, dial(live), 0);
		AppHost.idle(1);
		// (38.4 + 38.8 + 38.0) / 3 = 38.4, which raises the maximum shown on screen and kept by
		// the service.
		assertEquals(38.4f, dial(live), 0);
		assertEquals("最高体温：38.4℃", text(live, R.id.ble_temp_scan_title_high_temp));
		assertEquals("SW 3.4", service.getSoftWareVersion());
		assertEquals(38.4f, service.getMaxTemp(), 0);
		assertEquals(5, AppContext.getBleTemps().size());
		View elapsed = live.findViewById(R.id.ble_temp_scan_title_high_duration);
		// Less than two minutes of phone clock have passed, so the elapsed label is still hidden.
		assertFalse(elapsed.isShown());

		// the elapsed time shows from the first reading after two minutes (of the phone's own clock,
		// which the looper's time does not move)
		ReflectionHelpers.setField(live, "monitorBeginTime", System.currentTimeMillis() - 121000);
		// monitorBeginTime now lies 121000 ms back, two minutes and one second, so one more
		// reading is enough to show the elapsed label.
		thermometer.measure(38.0f);
		AppHost.idle(1);
		assertTrue(elapsed.isShown());
		assertTrue(text(live, R.id.ble_temp_scan_title_high_duration).startsWith(live.getString(R.string.temperature_start_time)));
	}

	@Test
	public void coolStartIsCorrectedUpwardsAndEachReadingIsStacked() throws Exception {
		// 33.0 alone would read 33.0 and 33.4 average to 33.2; a start at or below 34 °C is
		// corrected upwards while the temperature rises
		thermometer.switchOn();
		// Both readings are at or below 34 °C: the first is corrected to 33.6 and the second to
		// 33.7, each above its plain value.
		Activity live = measure(33.0f, 33.4f).get();
		assertEquals("33.6", live.getIntent().getStringExtra("FirstTemp"));
		AppHost.idle(1);
		assertEquals(33.7f, dial(live), 0);
		assertEquals(33.7f, AppContext.getBleService().getNewTemp(), 0);
		// The reading list pops the newest first, so 33.7 comes out before 33.6.
		assertEquals(33.7f, AppContext.getBleTemps().pop().getTemp(), 0);
		assertEquals(33.6f, AppContext.getBleTemps().pop().getTemp(), 0);
		// the sensor table steps down evenly below 31 °C too: 779 is 30.9, not 31.0
		assertEquals(30.9f, Constants.matchTemp(779), 0);
	}

	@Test
	public void statisticsKeepTheStoredEventsAndTwoCoordinates() throws Exception {
		// The main activity only serves as the Context for FileUtil.
		Context app = main.get();
		JSONObject device = new JSONObject("{\"_id\":\"d1\",\"name\":\"T\",\"loc\":[31.2,121.5]}");
		// Writing the device, appending one event with the true flag, then writing the device
		// again shows that the second plain write keeps the stored event.
		FileUtil.writeFile(app, "d1", device, false);
		FileUtil.writeFile(app, "d1", new JSONObject("{\"deviceId\":\"d1\",\"event\":\"10\",\"time\":\"t\"}"), true);
		FileUtil.writeFile(app, "d1", device, false);
		JSONObject stored = FileUtil.isFile("d1");
		assertEquals(1, stored.getJSONArray("events").length());
		// The stored loc keeps its two coordinates, and the next assert checks that the caller's
		// object still has two as well.
		assertEquals("[31.2,121.5]", stored.getJSONArray("loc").toString());
		assertEquals(2, device.getJSONArray("loc").length());
		// a device without events written over it leaves the file as it was
		FileUtil.writeJson(app, new JSONObject("{\"_id\":\"d1\"}"), new Event());
		assertEquals(stored.toString(), FileUtil.isFile("d1").toString());
	}

	@Test
	public void repeatedAdvertisementsMakeOneConnection() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		AppHost.startMeasuring(main.get());
		// Two advertisements before the looper runs and one after must still create a single GATT
		// object on the remote device, and the service ends in state 2.
		thermometer.advertise();
		thermometer.advertise();
		AppHost.idle(0);
		thermometer.advertise();
		assertEquals(1, shadowOf(adapter.getRemoteDevice(Thermometer.ADDRESS)).getBluetoothGatts().size());
		assertEquals(2, AppContext.getBleService().getConnectionState());
	}

	@Test
	public void endingWithoutSavingResetsMeasurementAndNextOneStartsAfresh() throws Exception {
		thermometer.switchOn();
		ActivityController<? extends Activity> live = measure(38.4f, 38.6f);
		AppHost.idle(1);
		BluetoothLeService service = AppContext.getBleService();
		assertEquals(87, service.getBatteryLevel());

		// tap the dial's end button, then "don't save"
		tap(live.get().findViewById(R.id.circleProgressBarView));
		// The end tap opens a question dialog; its positive button is the don't-save choice.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		// The live screen finishes, and returnTo brings main back before the reset is checked.
		assertTrue(live.get().isFinishing());
		AppHost.returnTo(main, live);

		// Every measurement value is back at its start: temperatures 0, battery -1, no hardware
		// version, no readings and state 0.
		assertEquals(0f, service.getNewTemp(), 0);
		assertEquals(0f, service.getMaxTemp(), 0);
		assertEquals(-1, service.getBatteryLevel());
		assertNull(service.getHardWareVersion());
		assertTrue(AppContext.getBleTemps().isEmpty());
		assertEquals(0, service.getConnectionState());

		// a new measurement connects again and is not averaged with the last one
		Activity next = measure(36.5f).get();
		// 36.5 is not mixed with 38.4 or 38.6 from the ended measurement.
		assertEquals("36.5", next.getIntent().getStringExtra("FirstTemp"));
		// A second GATT object on the same remote device shows that a fresh connection was made.
		assertEquals(2, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Thermometer.ADDRESS))
				.getBluetoothGatts().size());
		// the user's end of the last measurement does not keep a lost link from coming back
		thermometer.dropLink();
		thermometer.restoreLink();
		AppHost.idle(0);
		assertEquals(2, service.getConnectionState());
	}

	/** A tap on the dial's end button. */
	static void tap(View dial) {
		Context c = RuntimeEnvironment.getApplication();
		// The touch point comes from the screen size: half the width across, and the width times
		// 0.8 plus a ninth of the height, less 25 dip, down.
		float x = OperateHardware.getSreenWidth(c) / 2;
		float y = OperateHardware.getSreenWidth(c) * 0.8f + OperateHardware.getSreenHeight(c) / 9
				- OperateHardware.dip2px(c, 25);
		// A down and an up at the same point, the up 50 ms later, make a tap; idle(0) then runs
		// what the tap posted.
		long now = SystemClock.uptimeMillis();
		dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle(0);
	}
}
