/*
 * A settable x and y pair; LineGraph scales x against its line's last point and y into the set
 * range.
 */
package com.solrevo.thermometer.app.view.lineview;

/**
 * 曲线上的一个点：x 为距第一次读数的毫秒数，y 为体温（℃）
 */
public class LinePoint {
	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
