/*
 * Holds one curve for LineGraph: its colour and its points in the order addPoint appends them;
 * getPoints hands out the list itself.
 */
package com.solrevo.thermometer.app.view.lineview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条曲线：颜色和按时间先后排列的点
 */
public class Line {
	private List<LinePoint> points = new ArrayList<LinePoint>();
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public List<LinePoint> getPoints() {
		return points;
	}

	public void addPoint(LinePoint point) {
		points.add(point);
	}
}
