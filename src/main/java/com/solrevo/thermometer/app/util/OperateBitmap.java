/*
 * Loads an avatar from an app drawable or from a file and returns it cropped to a circle. It falls
 * back to the baby_girl drawable when neither source gives a picture.
 */
package com.solrevo.thermometer.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.solrevo.thermometer.app.R;

import java.io.File;

public class OperateBitmap {

	/**
	 * avatarPath is either "/drawable/<name>.png" for a picture of the app or the path of a picture
	 * file; a file that is gone gives the default picture.
	 */
	public static Bitmap getRoundAvator(Context context, String avatarPath) {
		Bitmap src = null;
		if (avatarPath != null && avatarPath.startsWith("/drawable/")) {
			// substring(10) drops the ten characters of "/drawable/", so "/drawable/baby_boy.png"
			// becomes the resource name baby_boy.
			String name = avatarPath.substring(10).replace(".png", "");
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			// getIdentifier gives 0 when no drawable has that name; src then stays null and the
			// default picture is used.
			if (id != 0)
				src = BitmapFactory.decodeResource(context.getResources(), id);
		} else if (avatarPath != null && new File(avatarPath).exists()) {
			src = BitmapFactory.decodeFile(avatarPath);
		}
		if (src == null)
			src = BitmapFactory.decodeResource(context.getResources(), R.drawable.baby_girl);

		// The square takes the shorter side. For a 200x100 picture, size is 100 and the picture is
		// drawn at x = (100 - 200) / 2 = -50, so 50 pixels are cut from each side.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the picture only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return out;
	}
}
