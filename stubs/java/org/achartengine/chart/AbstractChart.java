/*
 * Small replacement for AChartEngine's AbstractChart (org.achartengine), which no registry
 * serves: a chart that draws itself into a given area of a canvas.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
