/*
 * Follows symptoms from the live measuring screen to the results screen. The dial reads 38.4 and
 * the member is made five years old. Ticking symptoms in the horizontal strip opens a panel whose
 * analyse button starts ResultsActivity, and unticking them all closes the panel again.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solrevo.thermometer.app.controller.ResultsActivity;
import com.solrevo.thermometer.app.stubs.Thermometer;
import com.solrevo.thermometer.app.view.HorizontalListView;
import com.solrevo.thermometer.app.view.HorizontalListViewTest;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SymptomsPathTest extends AppTestCase {

	private static void tick(HorizontalListView strip, int row) {
		// Touches the image in the given visible row through HorizontalListViewTest.touch; ticking
		// and unticking are the same touch.
		HorizontalListViewTest.touch(strip, strip.getChildAt(row).findViewById(R.id.HorizontalListView_img), 0);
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
		// a member of five: the children's band
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -5);
		AppContext.theOpPerson.getProfile().setBirth(birth.getTime());

		screen.findViewById(R.id.tv_analyze).performClick();
		// With nothing ticked, analysing only toasts.
		assertEquals(screen.getString(R.string.t_tempact_analyze_no_select), ShadowToast.getTextOfLatestToast());

		HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.ble_temp_scan_symptom_list);
		tick(strip, 0);
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		assertTrue(panel.findViewById(R.id.tv_analyze).isShown());
		tick(strip, 1);

		panel.findViewById(R.id.tv_analyze).performClick();
		// The result text is awaited. results_img_1 must then show the first finding, and the
		// illness image must show too.
		final Activity results = AppHost.openStarted(live).get();
		assertTrue(results instanceof ResultsActivity);
		AppHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return results.findViewById(R.id.results_img_1).isShown();
			}
		});
		assertEquals("感冒", ((TextView) results.findViewById(R.id.results_img_1)).getText().toString());
		assertTrue(results.findViewById(R.id.results_img_ill).isShown());

		tick(strip, 0);
		// Unticking one of two symptoms leaves the panel open; unticking the last closes it and
		// hides the screen's own analyse view.
		assertTrue(panel.isShowing());
		tick(strip, 1);
		assertFalse(panel.isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_analyze).getVisibility());
	}
}
