/*
 * Ends live measurements in each way the screen offers and checks what remains: the saved record,
 * the history row and the in-memory state. setUp switches the thermometer on and launches the app,
 * then stores the first family member's id; measure queues readings, starts a measurement and
 * waits until all of them are in. endWith ends through the dial's save question and asserts that
 * the reading list is emptied and the service connection reset. One test repeats the save under a
 * German locale, where decimals format with a comma, and one leaves by declining to save and by
 * pressing back twice, expecting no record at all.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.solrevo.thermometer.app.db.biz.ExaminationDao;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.db.biz.TemperatureDao;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.stubs.Thermometer;
import com.solrevo.thermometer.app.util.OperateDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EndMeasurementTest extends AppTestCase {
	/**
	 * New for each test; setUp sets all three before any test body runs.
	 */
	private Thermometer thermometer;
	private ActivityController<? extends Activity> main;
	private int member;

	@Before
	public void setUp() throws Exception {
		thermometer = new Thermometer(87, "HW 2.1", "SW 3.4");
		thermometer.switchOn();
		main = AppHost.launch();
		// The first profile is the one startMeasuring picks in the popup, so records land under
		// this id.
		member = ProfileDao.getAllProfile(main.get()).get(0).getId();
	}

	private ActivityController<? extends Activity> measure(float... readings) throws Exception {
		thermometer.measure(readings);
		AppHost.startMeasuring(main.get());
		ActivityController<? extends Activity> live = AppHost.openStarted(main);
		// Readings arrive a second apart on the main looper, so one second per reading lets all of
		// them in.
		AppHost.idle(readings.length);
		assertEquals(readings.length, AppContext.getBleTemps().size());
		return live;
	}

	/** Taps the dial's end button and answers the save question. */
	private void endWith(ActivityController<? extends Activity> live, int button) {
		MeasureTest.tap(live.get().findViewById(R.id.circleProgressBarView));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.idle(0);
		assertTrue(live.get().isFinishing());
		AppHost.returnTo(main, live);
		assertTrue(AppContext.getBleTemps().isEmpty());
		// Ending also resets the Bluetooth service, whose connection state reads 0 afterwards.
		assertEquals(0, AppContext.getBleService().getConnectionState());
	}

	private static String text(View v, int id) {
		return HistoryTest.text(v, id);
	}

	@Test
	public void endAndSaveKeepsOneRecordWithAllReadingsShownInTheHistory() throws Exception {
		// each reading is averaged with the two before it: 38.6, 39.0, 38.3
		ActivityController<? extends Activity> live = measure(38.6f, 39.4f, 37.0f);
		List<Float> measured = new ArrayList<Float>();
		for (BleTemperature t : AppContext.getBleTemps())
			measured.add(t.getTemp());
		endWith(live, AlertDialog.BUTTON_NEGATIVE);

		List<Examination> exams = ExaminationDao.queryExamineationByProfileId(main.get(), member);
		assertEquals(1, exams.size());
		List<Float> saved = new ArrayList<Float>();
		for (BleTemperature t : TemperatureDao.queryTemperatures(main.get(), exams.get(0).getExamination_id()))
			saved.add(t.getTemp());
		// The stored temperatures match the averaged ones in memory, value for value and in order.
		assertEquals(measured, saved);

		// History tabs are named by the record's month followed by 月, taken from its create date.
		String month = OperateDate.getMonth(OperateDate.stringToDate(exams.get(0).getCreate_date(), 5)) + "月";
		View row = HistoryTest.page(HistoryTest.openHistory(main.get()).get(), month).getChildAt(0);
		// The row shows the highest averaged value, 39.0, not the raw 39.4, and the last averaged
		// one, 38.3, as the end temperature.
		assertEquals("39.0℃", text(row, R.id.profile_list_item_highest_temp));
		assertEquals("中热", text(row, R.id.profile_list_item_highest_degree));
		assertEquals("·结束温度：38.3℃", text(row, R.id.profile_list_item_lasttemp));
		assertEquals("无不适应症", text(row, R.id.profile_list_item_symptom));
		assertTrue(row.findViewById(R.id.profile_list_item_templine).isShown());
	}

	@Test
	public void aCommaLocaleMeasuresShowsTheCurveSavesAndShowsTheRecord() throws Exception {
		Locale before = Locale.getDefault();
		// Restored in finally so later tests in the same process keep the default number format.
		Locale.setDefault(Locale.GERMANY);
		try {
			// a start at or below 34 °C takes the correction as well: 33.6, then 33.7
			ActivityController<? extends Activity> live = measure(33.0f, 33.4f);
			shadowOf(live.get()).clickMenuItem(R.id.action_curve);
			// The maximum sent to the curve screen is the averaged 33.7, even under a comma
			// locale.
			assertEquals(33.7f, shadowOf(live.get()).getNextStartedActivity().getFloatExtra("MaxTemp", 0), 0);
			endWith(live, AlertDialog.BUTTON_NEGATIVE);
			List<Examination> exams = ExaminationDao.queryExamineationByProfileId(main.get(), member);
			// Index 1 is the second reading, the one the correction raised to 33.7.
			assertEquals(33.7f, TemperatureDao.queryTemperatures(main.get(), exams.get(0).getExamination_id()).get(1).getTemp(), 0);
			String month = OperateDate.getMonth(OperateDate.stringToDate(exams.get(0).getCreate_date(), 5)) + "月";
			View row = HistoryTest.page(HistoryTest.openHistory(main.get()).get(), month).getChildAt(0);
			// The history row formats 33.7 with a point even though the locale writes decimals
			// with a comma.
			assertEquals("33.7℃", text(row, R.id.profile_list_item_highest_temp));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void dontSaveAndBackTwiceEndWithoutAddingARecord() throws Exception {
		// A first measurement ended without saving, so the history check below covers this path
		// too.
		endWith(measure(38.4f, 38.6f), AlertDialog.BUTTON_POSITIVE);

		ActivityController<? extends Activity> live = measure(37.0f);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		live.get().dispatchKeyEvent(back);
		// The first back only shows a toast and leaves the screen running; the second one finishes
		// it.
		assertEquals(main.get().getString(R.string.t_tempact_back), ShadowToast.getTextOfLatestToast());
		assertFalse(live.get().isFinishing());
		live.get().dispatchKeyEvent(back);
		assertTrue(live.get().isFinishing());
		AppHost.returnTo(main, live);
		assertTrue(AppContext.getBleTemps().isEmpty());

		// With nothing saved the query gives null rather than an empty list.
		assertNull(ExaminationDao.queryExamineationByProfileId(main.get(), member));
		Activity history = HistoryTest.openHistory(main.get()).get();
		// An empty history shows its no_data view.
		assertEquals(View.VISIBLE, history.findViewById(R.id.no_data).getVisibility());
	}
}
