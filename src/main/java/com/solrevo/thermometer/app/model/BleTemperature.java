/*
 * Holds one thermometer reading as a plain mutable bean: the value, the moment it was read and the
 * id of the examination it is filed under.
 */
package com.solrevo.thermometer.app.model;

import java.util.Date;

/**
 * 一次体温读数
 */
public class BleTemperature {

	private float temp; // 体温值，摄氏度

	private Date time; // 读数时间

	/**
	 * Stays 0 until the reading is saved with its examination.
	 */
	private int examId;

	/**
	 * Leaves temp at 0, time null and examId 0; the setters fill them in later.
	 */
	public BleTemperature() {
	}

	/**
	 * examId is not taken here, so a reading built this way belongs to no examination yet.
	 */
	public BleTemperature(float temp, Date time) {
		this.temp = temp;
		this.time = time;
	}

	public float getTemp() {
		return temp;
	}

	public void setTemp(float temp) {
		this.temp = temp;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}
}
