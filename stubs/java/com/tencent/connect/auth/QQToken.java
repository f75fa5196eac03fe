/*
 * Stand-in for the Tencent QQ SDK's QQToken, which no registry serves (see Tencent): the
 * openid and access token of a QQ session.
 */
package com.tencent.connect.auth;

public class QQToken {

	private String mOpenId;
	private String mAccessToken;
	private long mExpireTime;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/** expireTime is absolute, in epoch milliseconds. */
	public void setAccessToken(String accessToken, long expireTime) {
		mAccessToken = accessToken;
		mExpireTime = expireTime;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.length() > 0
				&& System.currentTimeMillis() < mExpireTime;
	}
}
