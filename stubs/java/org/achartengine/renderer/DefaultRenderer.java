/*
 * Small replacement for AChartEngine's DefaultRenderer (org.achartengine), which no registry
 * serves: the chart-wide settings and the renderers of the series. The click, zoom and pan
 * settings are kept only; GraphicalView here handles no touches.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private boolean mClickEnabled;
	private boolean mZoomEnabled = true;
	private boolean mExternalZoomEnabled;
	private boolean mPanEnabled = true;
	private float mStartAngle;
	private float mLabelsTextSize = 10;
	private int mBackgroundColor = Color.BLACK;
	private int mLabelsColor = Color.LTGRAY;
	private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		mExternalZoomEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	/** Angle of the first slice's start, in degrees clockwise from 3 o'clock. */
	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}
}
