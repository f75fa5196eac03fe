/*
 * Stand-in for the Sina Weibo SDK's SsoHandler, which no registry serves. The Weibo sign-in
 * service is not rebuilt: authorize() completes for the account whose nickname the app's
 * SharedPreferences file "signin.standin" names under the key "weibo.nickname", and reports
 * onCancel() when that key is unset or empty. The result is posted to the main thread, as the
 * real SDK returns it after its own screen; no Weibo app (SSO) is involved. The access token
 * carries the account's nickname, which the stand-in UsersAPI answers with.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.nio.charset.Charset;
import java.util.UUID;

public class SsoHandler {

	public static final String STANDIN_PREFS = "signin.standin";
	public static final String KEY_NICKNAME = "weibo.nickname";
	private static final String EXPIRES_IN = "7776000";

	private Activity mActivity;
	private WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
		mWeiboAuth = weiboAuth;
	}

	public void authorize(final WeiboAuthListener listener) {
		Log.d("SsoHandler", "authorize app key " + mWeiboAuth.getAppKey());
		String nickname = mActivity.getSharedPreferences(STANDIN_PREFS, Context.MODE_PRIVATE)
				.getString(KEY_NICKNAME, "");
		Handler handler = new Handler(Looper.getMainLooper());
		if (nickname.length() == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel();
				}
			});
			return;
		}
		byte[] name = nickname.getBytes(Charset.forName("UTF-8"));
		long uid = UUID.nameUUIDFromBytes(name).getMostSignificantBits() & Long.MAX_VALUE;
		final Bundle values = new Bundle();
		values.putString("uid", Long.toString(uid));
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", "")
				+ "." + Base64.encodeToString(name, Base64.URL_SAFE | Base64.NO_WRAP));
		values.putString("expires_in", EXPIRES_IN);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in delivers its result directly from authorize(), so no activity result is left. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
