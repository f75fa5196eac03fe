package com.solrevo.thermometer.app.view.lineview;

// TODO(issue 5): compile-only skeleton.
public class Line {
	public void setColor(int color) {}
	public void addPoint(LinePoint point) {}
}
