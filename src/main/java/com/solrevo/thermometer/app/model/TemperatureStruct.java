/*
 * Pairs a temperature with the text and colour that describe its fever level; the temperature can
 * be set but not read back.
 */
package com.solrevo.thermometer.app.model;

/**
 * 体温对应的发热程度：提示文字和颜色
 */
public class TemperatureStruct {

	private float temp;

	private String tip; // 发热程度文字

	private int color; // 发热程度颜色

	public void setTemp(float temp) {
		this.temp = temp;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
