package com.solrevo.thermometer.app.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Line graph base: draws the title, the axes and the min/max labels, and leaves each series to
 * drawSeries. The plot area starts horstart px from the left and border px from the top, and is
 * graphwidth by graphheight px; a point maps to x = (x - minX) / diffX * graphwidth.
 */
public abstract class GraphView extends View {
	private static final float BORDER_DP = 20;

	/**
	 * Shared with drawSeries, which sets its colour and width; onDraw resets it for the axes.
	 */
	protected Paint paint = new Paint();

	private String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final NumberFormat labelFormat = NumberFormat.getInstance();

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		labelFormat.setMaximumFractionDigits(1);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values,
			float graphwidth, float graphheight, float border, double minX, double minY,
			double diffX, double diffY, float horstart,
			GraphViewSeries.GraphViewSeriesStyle style);

	@Override
	protected void onDraw(Canvas canvas) {
		float border = BORDER_DP * getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(0);
		paint.setColor(Color.GRAY);
		paint.setTextSize(border / 2);
		if (title != null) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2, border * 3 / 4, paint);
		}

		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface v : s.getValues()) {
				minX = Math.min(minX, v.getX());
				maxX = Math.max(maxX, v.getX());
				minY = Math.min(minY, v.getY());
				maxY = Math.max(maxY, v.getY());
			}
		}
		if (minX > maxX) {
			return; // no points
		}

		String minYLabel = labelFormat.format(minY);
		String maxYLabel = labelFormat.format(maxY);
		float horstart = Math.max(paint.measureText(minYLabel), paint.measureText(maxYLabel))
				+ border / 4;
		float graphheight = getHeight() - 2 * border;
		float graphwidth = getWidth() - horstart - border / 2;
		float bottom = border + graphheight;

		canvas.drawLine(horstart, border, horstart, bottom, paint);
		canvas.drawLine(horstart, bottom, horstart + graphwidth, bottom, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(maxYLabel, horstart - border / 8, border + paint.getTextSize() / 2, paint);
		canvas.drawText(minYLabel, horstart - border / 8, bottom, paint);
		canvas.drawText(labelFormat.format(maxX), horstart + graphwidth, bottom + border * 3 / 4,
				paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(labelFormat.format(minX), horstart, bottom + border * 3 / 4, paint);

		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.getValues(), graphwidth, graphheight, border, minX, minY,
					maxX - minX, maxY - minY, horstart, s.getStyle());
		}
	}
}
