package com.solrevo.thermometer.app.view.lineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solrevo.thermometer.app.model.Temperature;

// TODO(issue 5): compile-only skeleton.
public class LineGraph extends View {
	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setTemp(Temperature temp) {}
	public void addLine(Line line) {}
	public void setRangeY(float min, float max) {}
	public void setBottomTitle(String title) {}
}
