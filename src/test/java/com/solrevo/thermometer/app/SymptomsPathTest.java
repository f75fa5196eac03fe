package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrevo.thermometer.app.controller.ResultsActivity;
import com.solrevo.thermometer.app.stubs.Thermometer;
import com.solrevo.thermometer.app.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SymptomsPathTest extends AppTestCase {

	/** A finger's tap on the CheckBox of a row of the symptom strip. */
	private static void tick(HorizontalListView strip, int row) {
		View box = strip.getChildAt(row).findViewById(R.id.HorizontalListView_img);
		int[] at = new int[2], origin = new int[2];
		box.getLocationInWindow(at);
		strip.getLocationInWindow(origin);
		float x = at[0] - origin[0] + box.getWidth() / 2f, y = at[1] - origin[1] + box.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tickedSymptomsOnTheLiveScreenAnalyseIntoResults() throws Exception {
		Thermometer thermometer = new Thermometer(87, "HW 2.1", "SW 3.4");
		ActivityController<? extends Activity> main = AppHost.launch();
		thermometer.measure(38.4f);
		thermometer.switchOn();
		AppHost.startMeasuring(main.get());
		ActivityController<? extends Activity> live = AppHost.openStarted(main);
		Activity screen = live.get();

		screen.findViewById(R.id.tv_analyze).performClick();
		assertEquals(screen.getString(R.string.t_tempact_analyze_no_select), ShadowToast.getTextOfLatestToast());

		HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.ble_temp_scan_symptom_list);
		tick(strip, 0);
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		assertTrue(panel.findViewById(R.id.tv_analyze).isShown());
		tick(strip, 1);

		panel.findViewById(R.id.tv_analyze).performClick();
		Activity results = AppHost.openStarted(live).get();
		assertTrue(results instanceof ResultsActivity);
		for (int i = 0; i < 500 && !results.findViewById(R.id.results_img_1).isShown(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// the default member, born 2014, is in the children's band
		assertEquals("感冒", ((TextView) results.findViewById(R.id.results_img_1)).getText().toString());
		assertTrue(results.findViewById(R.id.results_img_ill).isShown());

		tick(strip, 0);
		assertTrue(panel.isShowing());
		tick(strip, 1);
		assertFalse(panel.isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_analyze).getVisibility());
	}
}
