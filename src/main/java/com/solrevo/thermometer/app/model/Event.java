/*
 * Holds one device event kept for statistics, with its time and event code as text, and turns it
 * into a JSON object by handing it to FileUtil.
 */
package com.solrevo.thermometer.app.model;

import com.solrevo.thermometer.app.util.FileUtil;

import org.json.JSONObject;

/**
 * 设备事件（统计用）
 */
public class Event {

	private String deviceId;

	private String time;

	/**
	 * "10" = connect, "20" = frequency.
	 */
	private String event;

	private String frequency; // 频率，只有频率事件才有

	private String power; // 电量，可为空

	public Event() {
	}

	/**
	 * Builds an event without a power value; power stays null unless setPower is called, and is
	 * then left out of the JSON.
	 */
	public Event(String deviceId, String time, String event, String frequency) {
		this.deviceId = deviceId;
		this.time = time;
		this.event = event;
		this.frequency = frequency;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Null for events made with the no-argument constructor, since there is no setter for it.
	 */
	public String getFrequency() {
		return frequency;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	/**
	 * 将事件转化为JSON对象, as FileUtil writes it: frequency and power are left out when null.
	 */
	public static JSONObject jarseEvent(Event event) {
		// Delegates entirely to FileUtil, so the JSON keys are defined there.
		return FileUtil.jarseEvent(event);
	}
}
