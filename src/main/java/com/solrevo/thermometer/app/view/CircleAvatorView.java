/*
 * Clips the image view's drawing to a circle centred in the view, with the shorter side as its
 * diameter, before the normal ImageView drawing runs.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture inside a circle.
 */
public class CircleAvatorView extends ImageView {
	private Path clip = new Path();

	public CircleAvatorView(Context context) {
		super(context);
	}

	public CircleAvatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path field is reused on every draw; without reset, circles from earlier sizes would
		// pile up in it.
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
