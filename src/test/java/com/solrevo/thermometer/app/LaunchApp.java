package com.solrevo.thermometer.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.solrevo.thermometer.app.stubs.Thermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the start of the app under Robolectric (see README), with the thermometer stand-in
 * switched on: the main screen, then start, a pick in the popup and three readings lead to the live
 * screen. Surefire's default includes skip it; run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Thermometer thermometer = new Thermometer(80, "HW 1.0", "SW 1.2");
		thermometer.measure(36.5f, 37.2f, 38.4f);
		thermometer.switchOn();
		ActivityController<? extends Activity> main = AppHost.launch();
		show(main.get(), "target/main-screen.png");

		// tap start, pick the first member; the thermometer advertises, connects, then indicates
		AppHost.startMeasuring(main.get());
		ActivityController<? extends Activity> live = AppHost.openStarted(main);
		AppHost.idle(2);
		show(live.get(), "target/live-screen.png");
	}

	private static void show(Activity activity, String file) {
		System.out.println("launched " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
		View root = activity.getWindow().getDecorView();
		dump(root, "  ");
		try {
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File(file);
			FileOutputStream out = new FileOutputStream(png);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen saved to " + png.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("no screen picture: " + e);
		}
	}

	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		String id = "";
		try {
			id = v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (RuntimeException e) {
			id = " #" + v.getId();
		}
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
