/*
 * Small replacement for AChartEngine's SimpleSeriesRenderer (org.achartengine), which no
 * registry serves: the colour of one series (one slice of a doughnut).
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}
}
