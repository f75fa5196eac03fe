/*
 * Drives the temperature curve screen and checks the javascript: calls it sends its WebView, for a
 * live measurement and for a saved record, and the extras the history list passes for a long
 * record. A shadow WebView keeps every URL loaded; loadPage plays the page's start and finish so
 * the screen sends its calls, and each test then compares them with exact strings built from the
 * readings' times. Readings come from the Thermometer class in the stubs package, or from records
 * that HistoryTest.record writes, and the screens are opened through AppHost in the order Android
 * uses.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.stubs.Thermometer;
import com.solrevo.thermometer.app.util.OperateDate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs RecordingWebView for every WebView these tests create, so loadPage can read back the
 * URLs.
 */
@Config(shadows = CurveTest.RecordingWebView.class)
public class CurveTest extends AppTestCase {

	/** Robolectric's WebView, keeping every URL (and javascript: call) it is given. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Kept in call order; loadPage checks that entry 0 is the page itself, so script calls
		 * start at index 1.
		 */
		final List<String> urls = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			// Robolectric's own handling still runs, so its recording of the last URL stays
			// intact.
			super.loadUrl(url);
		}
	}

	/** The page loads, as the WebView would tell; returns all the curve screen gave its WebView. */
	private static List<String> loadPage(Activity curve) {
		WebView web = (WebView) curve.findViewById(R.id.mv_tem_curve);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Robolectric's WebView loads nothing, so the test calls the client's callbacks itself;
		// the screen's script calls follow them.
		client.onPageStarted(web, "file:///android_asset/index.html", null);
		client.onPageFinished(web, "file:///android_asset/index.html");
		List<String> urls = ((RecordingWebView) Shadow.extract(web)).urls;
		assertEquals("file:///android_asset/index.html", urls.get(0));
		return urls;
	}

	private static String text(Activity a, int id) {
		return HistoryTest.text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void liveCurveGetsTheReadingsSoFarThenEachNewOne() throws Exception {
		Thermometer thermometer = new Thermometer(87, "HW 2.1", "SW 3.4");
		thermometer.switchOn();
		ActivityController<? extends Activity> main = AppHost.launch();
		thermometer.measure(36.8f, 37.6f, 38.4f);
		AppHost.startMeasuring(main.get());
		ActivityController<? extends Activity> live = AppHost.openStarted(main);
		AppHost.idle(1);
		shadowOf(live.get()).clickMenuItem(R.id.action_curve);
		Activity curve = AppHost.openStarted(live).get();

		// each reading is averaged with the two before it: 36.8, 37.2, then 37.6
		List<BleTemperature> temps = AppContext.getBleTemps();
		// Two readings are in by the time the curve opens; the third arrives with the next second
		// on the looper.
		long t0 = temps.get(0).getTime().getTime(), t1 = temps.get(1).getTime().getTime();
		List<String> urls = loadPage(curve);
		assertTrue(urls.get(1).startsWith("javascript:updateHeightWidth('"));
		// The first argument holds [time, temp] pairs and the second [time, lower, temp] triples
		// with 35.0 as lower; min and max follow quoted. With a highest of 37.2 the max is '38',
		// and the record test's 38.2 gives '39'.
		assertEquals("javascript:appendTempWithJson('[[" + t0 + ",36.8],[" + t1 + ",37.2]]','[[" + t0 + ",35.0,36.8],["
				+ t1 + ",35.0,37.2]]','35.0','38')", urls.get(2));
		// Recent temperature is the last averaged reading, not a raw one.
		assertEquals("最近体温：37.2℃", text(curve, R.id.curve_recent_temp));

		AppHost.idle(1);
		String call = urls.get(urls.size() - 1);
		// The new point's time is parsed from the call itself, so the test only asks that it is
		// not before the stored reading's time.
		long t2 = Long.parseLong(call.substring("javascript:appendWithPoint(".length(), call.indexOf(',')));
		assertTrue(t2 >= temps.get(2).getTime().getTime());
		// Each appended point comes right after an updateHeightWidth call.
		assertTrue(urls.get(urls.size() - 2).startsWith("javascript:updateHeightWidth('"));
		// Unlike appendTempWithJson, appendWithPoint gets x and y plus the whole area series so
		// far, with min and max unquoted.
		assertEquals("javascript:appendWithPoint(" + t2 + ",37.6,'[[" + t0 + ",35.0,36.8],[" + t1 + ",35.0,37.2],["
				+ t2 + ",35.0,37.6]]',35.0,38)", call);
		assertEquals("最高体温：37.6℃", text(curve, R.id.curve_high_temp));
		// a reading of 42 or more, as a sensor error gives, is neither plotted nor the maximum
		int calls = urls.size();
		curve.sendBroadcast(new Intent("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE")
				.putExtra("com.solrevo.bluetooth.le.EXTRA_DATA", "43.0"));
		AppHost.idle(0);
		assertEquals("最高体温：37.6℃", text(curve, R.id.curve_high_temp));
		// No script call may follow the rejected reading: the URL count stays the same.
		assertEquals(calls, urls.size());

		// the page offers the three functions the screen calls
		InputStream page = curve.getAssets().open("index.html");
		// Using "\\A" as the delimiter makes the Scanner return the whole stream as one token.
		String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		for (String f : new String[] { "updateHeightWidth(h, w)", "appendTempWithJson(spline, areaSpline, min, max)",
				"appendWithPoint(x, y, areaSpline, min, max)" })
			assertTrue(f, html.contains("function " + f));
	}

	@Test
	public void recordCurveShowsTheSavedReadings() throws Exception {
		Activity main = AppHost.launch().get();
		// After the start time come minute and temperature pairs: minute 10 becomes t + 600000 ms,
		// minute 20 t + 1200000.
		HistoryTest.record(main, "20240305080000", 0, 37.0f, 10, 38.2f, 20, 37.6f);
		ActivityController<? extends Activity> history = HistoryTest.openHistory(main);
		// The history list opens on the tab named for the record's month, here "3月".
		ListView rows = HistoryTest.page(history.get(), "3月");
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity curve = AppHost.openStarted(history).get();

		long t = OperateDate.stringToDate("20240305080000", 5).getTime();
		List<String> urls = loadPage(curve);
		// For a record the lower bound is written as 37 rather than 35.0, and appendTempWithJson
		// comes before updateHeightWidth, the reverse of the live order.
		assertEquals("javascript:appendTempWithJson('[[" + t + ",37.0],[" + (t + 600000) + ",38.2],[" + (t + 1200000)
				+ ",37.6]]','[[" + t + ",37,37.0],[" + (t + 600000) + ",37,38.2],[" + (t + 1200000) + ",37,37.6]]','35.0','39')",
				urls.get(1));
		assertTrue(urls.get(2).startsWith("javascript:updateHeightWidth('"));
		String name = AppContext.theOpPerson.getProfile().getName();
		assertEquals(name + curve.getString(R.string.temp_curve_temprecord), text(curve, R.id.curve_title));
		// Saved records hide the recent-temperature line and show only the highest.
		assertEquals(View.GONE, curve.findViewById(R.id.curve_recent_temp).getVisibility());
		assertEquals("最高体温：38.2℃", text(curve, R.id.curve_high_temp));
	}

	@Test
	public void chartOf150ReadingsOrMoreAveragesEachTenAndTheRest() throws Exception {
		Activity main = AppHost.launch().get();
		// one a minute: 37/38 alternating for 80 readings, then 39/40
		float[] readings = new float[2 * 155];
		for (int i = 0; i < 155; i++) {
			readings[2 * i] = i;
			readings[2 * i + 1] = (i < 80 ? 37 : 39) + i % 2;
		}
		HistoryTest.record(main, "20240305080000", readings);
		Activity history = HistoryTest.openHistory(main).get();
		ListView rows = HistoryTest.page(history, "3月");
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The chart is not opened; only the extras of the intent the list sends are checked.
		Intent chart = shadowOf(history).getNextStartedActivity();

		long t = OperateDate.stringToDate("20240305080000", 5).getTime();
		String spline = "", area = "";
		for (int g = 0; g < 15; g++) {
			// Group g covers minutes 10g to 10g+9 and is timed at their middle, 10g + 4.5 minutes.
			// Five 37s and five 38s average 37.5; group 7 ends at minute 79, so groups from 8 on
			// hold 39s and 40s and average 39.5.
			long at = t + (g * 10 + 4) * 60000 + 30000;
			spline += ",[" + at + "," + (g < 8 ? "37.5" : "39.5") + "]";
			area += ",[" + at + ",37," + (g < 8 ? "37.5" : "39.5") + "]";
		}
		// Minutes 150 to 154 are left over: 39, 40, 39, 40, 39 sum to 197, so 39.4, timed at the
		// middle minute, 152.
		long tail = t + 152 * 60000;
		assertEquals("[" + spline.substring(1) + ",[" + tail + ",39.4]]", chart.getStringExtra("splineTempJson"));
		assertEquals("[" + area.substring(1) + ",[" + tail + ",37,39.4]]", chart.getStringExtra("areaSplineTempJson"));
		// MaxTemp is the highest group average, 39.5, not the raw 40.
		assertEquals(39.5f, chart.getFloatExtra("MaxTemp", 0), 0);
	}
}
