package com.solrevo.thermometer.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the start of the app under Robolectric (see README). Surefire's default includes
 * skip it; run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Activity activity = AppHost.launch().get();
		System.out.println("launched " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
		View root = activity.getWindow().getDecorView();
		dump(root, "  ");
		try {
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/main-screen.png");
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
