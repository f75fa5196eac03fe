/*
 * Holds one saved measuring session for the history: the symptoms, the place, the time and the
 * list of readings taken. Latitude and longitude can be set, but this class offers no way to read
 * them back.
 */
package com.solrevo.thermometer.app.model;

import java.util.List;

/**
 * 一次测量记录（历史）：症状、位置、时间和全部读数
 */
public class Temperature {

	private String symptom; // 症状，逗号分隔

	private double latitude;

	private double longitude;

	/**
	 * Measuring time as text, yyyyMMddHHmmss.
	 */
	private String date;

	/**
	 * The readings of this record; may be empty.
	 */
	private List<BleTemperature> temerature;

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<BleTemperature> getTemerature() {
		return temerature;
	}

	/**
	 * The list is kept by reference, not copied, so later changes the caller makes to it show up
	 * here.
	 */
	public void setTemerature(List<BleTemperature> temerature) {
		this.temerature = temerature;
	}
}
