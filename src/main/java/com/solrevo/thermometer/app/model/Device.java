/*
 * Describes one phone of a user as a mutable bean: its uuid, names, token and creation time. Every
 * field is set through its setter, and nothing checks the values.
 */
package com.solrevo.thermometer.app.model;

/**
 * 用户的手机设备
 */
public class Device {

	/**
	 * -1 means unknown; DeviceDao.updateDevice then leaves the stored user_id unchanged.
	 */
	private int userId = -1;

	private String uuid;

	private String deviceName;

	private String systemName;

	private String token;

	private String createTime; // yyyyMMddHHmmss

	public int getUserId() {
		return userId;
	}

	/**
	 * Setting a real id here makes a later device update overwrite the stored user_id; keep -1 to
	 * leave it alone.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Expected as yyyyMMddHHmmss text, but stored as given, with no parsing or check.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
