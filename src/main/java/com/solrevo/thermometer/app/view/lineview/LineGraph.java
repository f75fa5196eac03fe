package com.solrevo.thermometer.app.view.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Temperature;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录的小曲线：把记录的曲线画在 setRangeY 给出的体温范围内，x 从第一次读数到最后一次，
 * 曲线下方是 setBottomTitle 的文字（测量时段）
 */
public class LineGraph extends View {
	private List<Line> lines = new ArrayList<Line>();
	private float minY;
	private float maxY;
	private String bottomTitle;
	private Paint linePaint;
	private Paint textPaint;
	private float density;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(R.color.light_grey_text));
		textPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The record shown; the lines of a record shown before are dropped.
	 */
	public void setTemp(Temperature temp) {
		lines.clear();
		invalidate();
	}

	/**
	 * A null line (a record without readings) adds nothing.
	 */
	public void addLine(Line line) {
		if (line != null) {
			lines.add(line);
		}
		invalidate();
	}

	public void setRangeY(float min, float max) {
		minY = min;
		maxY = max;
		invalidate();
	}

	public void setBottomTitle(String title) {
		bottomTitle = title;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = 4 * density;
		float left = pad;
		float right = getWidth() - pad;
		float top = pad;
		float bottom = getHeight() - pad;
		if (bottomTitle != null) {
			canvas.drawText(bottomTitle, getWidth() / 2, bottom - textPaint.descent(), textPaint);
			bottom -= textPaint.getTextSize() + pad;
		}
		for (Line line : lines) {
			List<LinePoint> points = line.getPoints();
			// Points come in time order, so the last one is the right edge; a single reading or
			// equal readings are drawn in the middle.
			float maxX = points.get(points.size() - 1).getX();
			linePaint.setColor(line.getColor());
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				LinePoint p = points.get(i);
				float x = maxX > 0 ? left + (right - left) * p.getX() / maxX : (left + right) / 2;
				float y = maxY > minY ? bottom - (bottom - top) * (p.getY() - minY) / (maxY - minY)
						: (top + bottom) / 2;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				canvas.drawCircle(x, y, density, linePaint);
			}
			canvas.drawPath(path, linePaint);
		}
	}
}
