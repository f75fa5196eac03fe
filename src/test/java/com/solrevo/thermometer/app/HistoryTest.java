/*
 * Robolectric tests of a member's temperature history: records are grouped into month pages of a
 * ViewPager, listed newest first, deleted from a long-press menu, and summarised with highest and
 * last reading, fever band and graph. record writes an Examination and its readings straight
 * through the DAOs. openHistory reaches ProfileActivity by clicking the first drawer row. page
 * finds one month's rows among the pages the pager has attached. The band test calls Constants
 * directly with no screen.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.controller.ProfileActivity;
import com.solrevo.thermometer.app.db.biz.ExaminationDao;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.db.biz.TemperatureDao;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.model.TemperatureStruct;
import com.solrevo.thermometer.app.util.OperateDate;
import com.solrevo.thermometer.app.view.ProfilePageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class HistoryTest extends AppTestCase {

	/** A record the first member saved earlier: readings at (minute after date, °C) pairs. */
	static int record(Context c, String date, float... minuteAndTemp) {
		Examination exam = new Examination();
		// Every record goes to the first profile that getAllProfile returns.
		exam.setProfile_id(ProfileDao.getAllProfile(c).get(0).getId());
		exam.setCreate_date(date);
		int id = ExaminationDao.createExamination(c, exam);
		// Dates are 14-digit strings parsed with OperateDate format 5; reading times count from
		// this start.
		long start = OperateDate.stringToDate(date, 5).getTime();
		List<BleTemperature> temps = new ArrayList<BleTemperature>();
		// Pairs are (minute, °C); an odd-length array fails at i + 1. Minutes are cut to whole
		// minutes, e.g. (30, 38.2) is stamped start + 1,800,000 ms.
		for (int i = 0; i < minuteAndTemp.length; i += 2) {
			BleTemperature t = new BleTemperature(minuteAndTemp[i + 1], new Date(start + (long) minuteAndTemp[i] * 60000));
			t.setExamId(id);
			temps.add(t);
		}
		// All readings are stored in one call, each already tagged with the new examination id.
		TemperatureDao.createTemperatues(c, temps);
		// The id lets a test look up or check this exact record later.
		return id;
	}

	/** Drawer → the first family member: the history screen. */
	static ActivityController<ProfileActivity> openHistory(final Activity from) throws Exception {
		ListView members = (ListView) from.findViewById(R.id.menu_profilelist);
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		// AppHost.await supplies the intent the click started; getNextStartedActivity removes it
		// from the queue, so it is read once.
		Intent next = AppHost.await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		// setup() runs create, start and resume, so the month pages are built before the caller
		// looks.
		return Robolectric.buildActivity(ProfileActivity.class, next).setup();
	}

	/** The rows of the history page of that month ("3月"). */
	static ListView page(Activity history, String month) {
		ViewPager pager = (ViewPager) history.findViewById(R.id.profilepage_vp);
		// Only pages the ViewPager has attached are searched, by default the current one and its
		// neighbours, so a month two pages away is found only after the pager moves.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.profileinfo_record_curmonth).equals(month))
				return (ListView) pager.getChildAt(i).findViewById(R.id.profileinfo_recordlist_cur);
		}
		throw new AssertionError("no page " + month);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void monthPagesInOrderAndLongPressDeletesThatRecord() throws Exception {
		Activity main = AppHost.launch().get();
		// Four records over three months, written out of date order; the pages must still come out
		// by year and month.
		record(main, "20231215090000", 0, 37.0f);
		int march5 = record(main, "20240305080000", 0, 37.2f, 30, 38.2f);
		record(main, "20240112090000", 0, 36.8f);
		int march20 = record(main, "20240320200000", 0, 39.2f, 60, 38.6f);
		// Looking up the returned id by row id gives it back, so record returns the row id.
		assertEquals(march20, ExaminationDao.queryExamineationByRowid(main, march20));
		// without a card the rows show and delete all the same, having no saved charts
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity history = openHistory(main).get();
		ViewPager pager = (ViewPager) history.findViewById(R.id.profilepage_vp);
		// Three pages: December, January and March; February has no record and gets no page.
		assertEquals(3, pager.getAdapter().getCount());
		// by year and month: December 2023 comes before January 2024
		assertEquals("1月", text((View) page(history, "12月").getParent(), R.id.profileinfo_record_nextmonth));
		// March is two pages from December, so the pager moves to January first to attach it.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		View january = (View) page(history, "1月").getParent();
		assertEquals("3月", text(january, R.id.profileinfo_record_nextmonth));
		ListView march = page(history, "3月");
		// The last month hides its next-month label.
		assertEquals(View.GONE, ((View) march.getParent()).findViewById(R.id.profileinfo_record_nextmonth).getVisibility());
		// newest first
		assertEquals("20日", text(march.getChildAt(0), R.id.profile_list_vertical_line_tip));
		assertEquals("5日", text(march.getChildAt(1), R.id.profile_list_vertical_line_tip));

		pager.setCurrentItem(2);
		// Long-press on the newest March row; menu item 0 deletes that record.
		march.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		// Idling lets the list refresh before its count is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, march.getAdapter().getCount());
		assertEquals("5日", text(march.getChildAt(0), R.id.profile_list_vertical_line_tip));
		// Other months keep their rows.
		assertEquals(1, page(history, "1月").getAdapter().getCount());
		List<Examination> left = ExaminationDao.queryExamineationByProfileId(main, ProfileDao.getAllProfile(main).get(0).getId());
		assertEquals(3, left.size());
		// The deleted record is gone from the database, and its sibling in the same month remains.
		assertTrue(ExaminationDao.queryExaminationByExamId(main, march20) == null);
		assertTrue(ExaminationDao.queryExaminationByExamId(main, march5) != null);
		// the row left opens its own curve
		march.performItemClick(march.getChildAt(0), 0, 0);
		long start = OperateDate.stringToDate("20240305080000", 5).getTime();
		// The readings go out as [time in ms, °C] pairs; the reading 30 minutes after 08:00 is
		// start + 1800000.
		assertEquals("[[" + start + ",37.2],[" + (start + 1800000) + ",38.2]]",
				shadowOf(history).getNextStartedActivity().getStringExtra("splineTempJson"));
		// a month followed by an empty one names itself as the next month
		List<List<Examination>> months = Arrays.asList(left, new ArrayList<Examination>());
		FragmentManager fm = ((FragmentActivity) history).getSupportFragmentManager();
		// Builds the adapter directly with a month of records followed by an empty list and reads
		// page 0's fragment arguments.
		Bundle page = new ProfilePageAdapter(fm, history, months).getItem(0).getArguments();
		assertEquals(page.getInt("cur_month"), page.getInt("next_month"));
	}

	@Test
	public void feverDegreeBandsIncludeTheirUpperBorder() {
		// Each band's upper border and the value 0.1 above it: 38.0 is still 低热 while 38.1 is
		// already 中热.
		float[] temps = { 37.5f, 37.6f, 38.0f, 38.1f, 39.0f, 39.1f, 41.0f, 41.1f };
		String[] tips = { "正常", "低热", "低热", "中热", "中热", "高热", "高热", "超高热" };
		int[] colors = { Constants.COLOR_NORMAL, Constants.COLOR_LOWHOT, Constants.COLOR_LOWHOT, Constants.COLOR_HOT,
				Constants.COLOR_HOT, Constants.COLOR_HIGHHOT, Constants.COLOR_HIGHHOT, Constants.COLOR_SUPERHOT };
		for (int i = 0; i < temps.length; i++) {
			TemperatureStruct ts = Constants.getTemperatureStruct(temps[i]);
			// The temperature as the message names the value that failed.
			assertEquals(temps[i] + "", tips[i], ts.getTip());
			assertEquals(temps[i] + "", colors[i], ts.getColor());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowShowsHighestLastDegreeWholeHoursAt39OrMoreAndItsGraph() throws Exception {
		Activity main = AppHost.launch().get();
		// two runs at 39 °C or more: 10-120 min (1 h 50) and 140 min to the end (1 h 40)
		record(main, "20240305080000", 0, 38.0f, 10, 39.2f, 120, 39.6f, 130, 38.5f, 140, 39.0f, 240, 39.3f);
		record(main, "20240306080000", 0, 37.2f, 5, 37.4f);
		// Both records fall in March, so its page is the only one.
		ListView rows = page(openHistory(main).get(), "3月");
		// Rows run newest first, so the 5 March record is at index 1.
		View fever = rows.getChildAt(1);
		assertEquals("39.6℃", text(fever, R.id.profile_list_item_highest_temp));
		assertEquals("高热", text(fever, R.id.profile_list_item_highest_degree));
		assertEquals("·结束温度：39.3℃", text(fever, R.id.profile_list_item_lasttemp));
		assertEquals("．39.0℃以上高温持续2小时", text(fever, R.id.profile_list_item_highkeep));
		View normal = rows.getChildAt(0);
		assertEquals("37.4℃", text(normal, R.id.profile_list_item_highest_temp));
		assertEquals("正常", text(normal, R.id.profile_list_item_highest_degree));
		// The 6 March record never reaches 39 °C, so its row hides the long-fever line.
		assertEquals(View.GONE, normal.findViewById(R.id.profile_list_item_highkeep).getVisibility());
		// The band colour is the fill of the degree label's background.
		assertEquals(Constants.COLOR_HIGHHOT, degreeColor(fever));
		assertEquals(Constants.COLOR_NORMAL, degreeColor(normal));

		View graph = fever.findViewById(R.id.profile_list_item_templine);
		// Draws the graph into a bitmap; NATIVE graphics mode on this test gives real pixels to
		// count.
		Bitmap drawn = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(drawn));
		int linePixels = 0;
		// Counts pixels of exactly the line colour; more than the graph's width means the curve
		// was drawn across the chart.
		for (int x = 0; x < drawn.getWidth(); x++)
			for (int y = 0; y < drawn.getHeight(); y++)
				if (drawn.getPixel(x, y) == Color.rgb(132, 210, 243))
					linePixels++;
		assertTrue(linePixels > graph.getWidth());
	}

	private static int degreeColor(View row) {
		// Expects the label background to be a GradientDrawable; getColor() returns its fill as a
		// ColorStateList.
		return ((GradientDrawable) row.findViewById(R.id.profile_list_item_highest_degree).getBackground()).getColor().getDefaultColor();
	}
}
