package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Draws a series as a ring: one slice per value, proportional to it, in its series renderer's
 * colour, starting at the renderer's start angle. The centre shows the share of slice
 * {@code index} in percent and, below it, the category of slice {@code labindex}; an index
 * outside the series shows nothing.
 */
public class DoughnutChart extends AbstractChart {

	private CategorySeries mSeries;
	private DefaultRenderer mRenderer;
	private int mIndex;
	private int mLabIndex;

	public DoughnutChart(Context context, CategorySeries series, DefaultRenderer renderer,
			int index, int labindex) {
		mSeries = series;
		mRenderer = renderer;
		mIndex = index;
		mLabIndex = labindex;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mRenderer.getBackgroundColor());
		canvas.drawRect(x, y, x + width, y + height, paint);

		int count = mSeries.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += mSeries.getValue(i);
		}
		float cx = x + width / 2f;
		float cy = y + height / 2f;
		float radius = Math.min(width, height) * 0.45f;
		float ring = radius * 0.3f;
		// The stroke is centred on the oval, so the oval runs through the middle of the ring.
		float r = radius - ring / 2;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		float angle = mRenderer.getStartAngle();
		if (total > 0) {
			for (int i = 0; i < count; i++) {
				float sweep = (float) (mSeries.getValue(i) / total * 360);
				paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
				canvas.drawArc(oval, angle, sweep, false, paint);
				angle += sweep;
			}
		}

		float textSize = mRenderer.getLabelsTextSize();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mRenderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (mIndex >= 0 && mIndex < count && total > 0) {
			paint.setTextSize(textSize * 2);
			long percent = Math.round(mSeries.getValue(mIndex) / total * 100);
			canvas.drawText(percent + "%", cx, cy, paint);
		}
		if (mLabIndex >= 0 && mLabIndex < count) {
			paint.setTextSize(textSize);
			canvas.drawText(mSeries.getCategory(mLabIndex), cx, cy + textSize * 1.5f, paint);
		}
	}
}
