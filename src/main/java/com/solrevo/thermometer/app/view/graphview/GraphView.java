package com.solrevo.thermometer.app.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line graph base: subclasses draw each series in drawSeries. The plot area starts horstart px
 * from the left and border px from the top, and is graphwidth by graphheight px; a point maps to
 * x = (x - minX) / diffX * graphwidth.
 */
public abstract class GraphView extends View {

	/**
	 * Shared with drawSeries, which sets its colour and width.
	 */
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphView(Context context, String title) {
		super(context);
		setContentDescription(title);
	}

	public abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values,
			float graphwidth, float graphheight, float border, double minX, double minY,
			double diffX, double diffY, float horstart,
			GraphViewSeries.GraphViewSeriesStyle style);
}
