/*
 * Gathers one user's account data with the lists of their family members, phones and social
 * accounts. The lists are held as given and stay null until set. Dates are text in yyyyMMddHHmmss
 * form.
 */
package com.solrevo.thermometer.app.model;

import java.util.List;

/**
 * 用户：本机用户及其家庭成员、设备和社交账户
 */
public class User {

	private int userId; // -1 = the local default user

	private String identifyId; // 用户标识

	private String email;

	private String pwd;

	private String nickName;

	private String avatar;

	private String createDate; // yyyyMMddHHmmss

	private List<Profile> profiles;

	private List<Device> devices;

	private List<SocialAccount> sAccounts;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getIdentifyId() {
		return identifyId;
	}

	public void setIdentifyId(String identifyId) {
		this.identifyId = identifyId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * createDate is also what getLastUpdateDate returns, so changing it changes both.
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * UserDao writes last_update only when it creates the user, so the last update is the
	 * creation time.
	 */
	public String getLastUpdateDate() {
		return createDate;
	}

	public List<Profile> getProfiles() {
		return profiles;
	}

	/**
	 * The list is stored by reference, so a Profile the caller adds to it later also becomes part
	 * of this user.
	 */
	public void setProfiles(List<Profile> profiles) {
		this.profiles = profiles;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public List<SocialAccount> getsAccounts() {
		return sAccounts;
	}

	public void setsAccounts(List<SocialAccount> sAccounts) {
		this.sAccounts = sAccounts;
	}
}
