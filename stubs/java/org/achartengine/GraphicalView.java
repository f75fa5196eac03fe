/*
 * Small replacement for AChartEngine's GraphicalView (org.achartengine), which no registry
 * serves: a view that draws one chart over its whole area. No touch handling.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {

	private AbstractChart mChart;
	private Paint mPaint = new Paint();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}
}
