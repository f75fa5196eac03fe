package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevo.thermometer.app.stubs.Thermometer;
import com.solrevo.thermometer.app.view.CircleProgressBarView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmSettingTest extends AppTestCase {
	// the alarm icon's colours when on and off; where 38 °C (the default), 39.5 and 41 sit on the
	// ring, in degrees clockwise from the right of its centre
	private static final int ON = 0xFFE35757, OFF = 0xFF9A9A9A, AT_38 = 240, AT_39_5 = 330, AT_41 = 390;

	private CircleProgressBarView dial;

	@Test
	public void dialIconSwitchesAndSetsTheAlarmAndSettingsAgree() throws Exception {
		Thermometer thermometer = new Thermometer(87, "HW 2.1", "SW 3.4");
		thermometer.measure(36.5f, 36.6f, 36.7f, 36.8f, 36.9f, 37.0f);
		thermometer.switchOn();
		ActivityController<? extends Activity> main = AppHost.launch();
		AppHost.startMeasuring(main.get());
		ActivityController<? extends Activity> live = AppHost.openStarted(main);
		dial = (CircleProgressBarView) live.get().findViewById(R.id.circleProgressBarView);
		SharedPreferences sp = main.get().getSharedPreferences("thermometer.setting", Context.MODE_PRIVATE);
		assertEquals(ON, icon(AT_38));

		touch(AT_38, AT_38);
		assertEquals(main.get().getString(R.string.t_cpbarview_close_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(sp.getBoolean("thermometer.setting.key.alarm", true));
		assertEquals(OFF, icon(AT_38));
		touch(AT_38, AT_38);
		assertEquals(main.get().getString(R.string.t_cpbarview_open_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(sp.getBoolean("thermometer.setting.key.alarm", false));
		assertEquals(ON, icon(AT_38));

		touch(AT_38, AT_39_5);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("将高温报警温度设为39.5℃？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(39.5f, sp.getFloat("thermometer.setting.key.alarm.value", 0), 0.01f);
		assertEquals(ON, icon(AT_39_5));
		touch(AT_39_5, AT_41);
		assertEquals(ON, icon(AT_41));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(39.5f, sp.getFloat("thermometer.setting.key.alarm.value", 0), 0.01f);
		assertEquals(ON, icon(AT_39_5));
		assertTrue(ON != icon(AT_41));

		// off on the dial is off in the settings; on in the settings is on on the running dial. A
		// finger that moves less than the screen's touch slop (in dp, so 24 px is within it) still
		// taps.
		float x = x(AT_39_5), y = y(AT_39_5);
		long down = SystemClock.uptimeMillis();
		dial.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + 24, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + 24, y, 0));
		AppHost.idle(1);
		assertEquals(main.get().getString(R.string.t_cpbarview_close_alert), ShadowToast.getTextOfLatestToast());
		live.get().findViewById(R.id.menu_setting).performClick();
		waitForStart(live.get());
		ActivityController<? extends Activity> settings = AppHost.openStarted(live);
		ImageView alarm = (ImageView) settings.get().findViewById(R.id.set_slipbt_high_alarm);
		assertEquals(R.drawable.btn_off, shadowOf(alarm.getDrawable()).getCreatedFromResId());
		alarm.performClick();
		settings.get().onBackPressed();
		AppHost.returnTo(live, settings);
		assertEquals(ON, icon(AT_39_5));

		// the next measurement's dial shows the stored value
		MeasureTest.tap(dial);
		press(AlertDialog.BUTTON_POSITIVE);
		AppHost.returnTo(main, live);
		thermometer.measure(37.0f);
		AppHost.startMeasuring(main.get());
		dial = (CircleProgressBarView) AppHost.openStarted(main).get().findViewById(R.id.circleProgressBarView);
		assertEquals(ON, icon(AT_39_5));
		assertTrue(ON != icon(AT_38));
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.idle(0);
	}

	private static void waitForStart(final Activity from) throws Exception {
		AppHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
	}

	private float x(double angle) {
		int centre = ReflectionHelpers.getField(dial, "mXCenter");
		return (float) (centre + dial.getAlarmRadius() * Math.cos(Math.toRadians(angle)));
	}

	private float y(double angle) {
		int centre = ReflectionHelpers.getField(dial, "mYCenter");
		return (float) (centre + dial.getAlarmRadius() * Math.sin(Math.toRadians(angle)));
	}

	/** The colour the dial draws at the middle of the icon's place at this angle. */
	private int icon(int angle) {
		Bitmap screen = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
		dial.draw(new Canvas(screen));
		return screen.getPixel(Math.round(x(angle)), Math.round(y(angle)));
	}

	/**
	 * A finger down on the ring at from, moved round it in small steps to to, and lifted; then
	 * past the double-tap timeout.
	 */
	private void touch(int from, int to) {
		float x = x(from), y = y(from);
		long down = SystemClock.uptimeMillis(), t = down;
		dial.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// steps of about 4 degrees: past the touch slop, and each within the icon it moves
		for (int i = 1, n = (to - from + 3) / 4; i <= n; i++) {
			x = x(from + (to - from) * i / (double) n);
			y = y(from + (to - from) * i / (double) n);
			dial.dispatchTouchEvent(MotionEvent.obtain(down, t += 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		dial.dispatchTouchEvent(MotionEvent.obtain(down, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle(1);
	}
}
