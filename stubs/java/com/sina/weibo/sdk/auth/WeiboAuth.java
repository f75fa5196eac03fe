/*
 * Stand-in for the Sina Weibo SDK's WeiboAuth, which no registry serves (see SsoHandler): it
 * only carries the app's key, redirect address and scope.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	final AuthInfo mAuthInfo;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this(context, new AuthInfo(context, appKey, redirectUrl, scope));
	}

	public WeiboAuth(Context context, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public String getAppKey() {
		return mAuthInfo.mAppKey;
	}

	public static class AuthInfo {

		final String mAppKey;
		final String mRedirectUrl;
		final String mScope;

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
			mAppKey = appKey;
			mRedirectUrl = redirectUrl;
			mScope = scope;
		}
	}
}
