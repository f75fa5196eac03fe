/*
 * Stand-in for the Tencent QQ SDK's Tencent entry class, which no registry serves. The QQ
 * sign-in service is not rebuilt: sign-in completes for the account whose nickname the app's
 * SharedPreferences file "signin.standin" names under the key "qq.nickname", and reports
 * onCancel() when that key is unset or empty. The session of a completed sign-in is kept in the
 * same file ("qq.openid", "qq.access_token", "qq.expire_time" in epoch ms) until logout().
 * Results are posted to the main thread, as the real SDK returns them after its own screen.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.nio.charset.Charset;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String STANDIN_PREFS = "signin.standin";
	public static final String KEY_NICKNAME = "qq.nickname";
	private static final String KEY_OPENID = "qq.openid";
	private static final String KEY_TOKEN = "qq.access_token";
	private static final String KEY_EXPIRE = "qq.expire_time";
	private static final long EXPIRES_IN = 7776000L;

	private Context mContext;

	private Tencent(Context context) {
		mContext = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	/** The openid the stand-in gives the account of this nickname. */
	public static String openIdOf(String nickname) {
		return UUID.nameUUIDFromBytes(("qq:" + nickname).getBytes(Charset.forName("UTF-8")))
				.toString().replace("-", "").toUpperCase();
	}

	public boolean isSessionValid() {
		return getQQToken().isSessionValid();
	}

	public QQToken getQQToken() {
		SharedPreferences sp = mContext.getSharedPreferences(STANDIN_PREFS, Context.MODE_PRIVATE);
		QQToken token = new QQToken();
		token.setOpenId(sp.getString(KEY_OPENID, null));
		token.setAccessToken(sp.getString(KEY_TOKEN, null), sp.getLong(KEY_EXPIRE, 0));
		return token;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences sp = mContext.getSharedPreferences(STANDIN_PREFS, Context.MODE_PRIVATE);
		String nickname = sp.getString(KEY_NICKNAME, "");
		if (nickname.length() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel();
				}
			});
			return;
		}
		String openId = openIdOf(nickname);
		String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sp.edit().putString(KEY_OPENID, openId).putString(KEY_TOKEN, accessToken)
				.putLong(KEY_EXPIRE, System.currentTimeMillis() + EXPIRES_IN * 1000).commit();
		final JSONObject values = new JSONObject();
		try {
			values.put("openid", openId);
			values.put("access_token", accessToken);
			values.put("expires_in", Long.toString(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void logout(Context context) {
		context.getSharedPreferences(STANDIN_PREFS, Context.MODE_PRIVATE).edit()
				.remove(KEY_OPENID).remove(KEY_TOKEN).remove(KEY_EXPIRE).commit();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
