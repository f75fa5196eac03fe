/*
 * Carries one temperature measurement for a profile as serializable data: the reading, free-text
 * features and self-judgement, a source code, a longitude and latitude pair, and the measurement
 * time kept as a string. Plain getters and setters move each value in and out unchanged; nothing
 * converts units, parses the date or checks ranges.
 */
package com.solrevo.thermometer.app.model;

import java.io.Serializable;

/**
 *	体检
 */
public class Examination implements Serializable{

	private static final long serialVersionUID = -1339809819442641646L;

	private int examination_id; // 主键
	
	private int profile_id; // 用户信息主键
	
	/**
	 * Stored as float, so a reading such as 37.5 is exact but most decimals, like 36.6, are kept
	 * only approximately.
	 */
	private float temperature; // 体温值
	
	private String features;	//特征
	
	private int source; // 数据来源；0-app,1-手机；2-电脑
	
	private double longitude; // 经度
	
	private double latitude; // 纬度
	
	private String create_date; // 体检时间戳，什么时候去测量的
	
	private String selfjudgement;//自我判断值

	/**
	 * No setter validates, so a source outside 0 to 2 or a null string is kept as given.
	 */
	public int getExamination_id() {
		return examination_id;
	}

	public void setExamination_id(int examination_id) {
		this.examination_id = examination_id;
	}

	public int getProfile_id() {
		return profile_id;
	}

	public void setProfile_id(int profile_id) {
		this.profile_id = profile_id;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	
	public String getSelfjudgement() {
		return selfjudgement;
	}

	public void setSelfjudgement(String selfjudgement) {
		this.selfjudgement = selfjudgement;
	}
}
