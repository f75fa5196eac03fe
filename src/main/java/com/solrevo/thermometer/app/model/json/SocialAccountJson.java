/*
 * Holds a social account in the form sent to the server. Its field names differ from those of
 * SocialAccount (user_id, nickname, platform), so converting between the two means mapping each
 * field. It has no field for the token's lifetime.
 */
package com.solrevo.thermometer.app.model.json;

/**
 * 社交网络账户（bean），上传服务器的格式
 */
public class SocialAccountJson {

	private int user_id; // 用户ID

	private String account; // 平台账号

	private String nickname; // 昵称

	private String platform; // 平台

	private String accessToken; // 访问令牌

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
