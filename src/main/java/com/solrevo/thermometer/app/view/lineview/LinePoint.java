package com.solrevo.thermometer.app.view.lineview;

// TODO(issue 5): compile-only skeleton.
public class LinePoint {
	public void setX(float x) {}
	public void setY(float y) {}
}
