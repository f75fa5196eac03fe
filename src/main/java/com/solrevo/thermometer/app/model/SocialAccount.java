/*
 * Holds one social network login of a user: the platform, the account id there, the access token,
 * the nickname and how long the token lasts. expires_in stays as text, so any reader must parse it
 * as a decimal number of seconds.
 */
package com.solrevo.thermometer.app.model;

/**
 * 社交网络账户（QQ、微博）
 */
public class SocialAccount {

	private int userId;

	private String platForm; // 平台，例如 "qq"

	private String account; // 平台账号（openid）

	private String accessToken;

	private String nickName;

	private String expires_in; // 有效期，秒，十进制文本

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getExpires_in() {
		return expires_in;
	}

	/**
	 * Stored as given; a non-numeric value only shows up when a caller parses it.
	 */
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
