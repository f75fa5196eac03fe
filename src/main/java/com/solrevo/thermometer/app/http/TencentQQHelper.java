/*
 * Handles QQ login through the Tencent SDK. login() either logs out, when a session is valid, or
 * logs in. After a login, the openid, token and expiry are saved as a SocialAccount with user id
 * -1, both in the database and in the "account" preferences. The nickname is then fetched, stored
 * and passed to an optional MyQQNick callback. The expiry is stored as an absolute time in
 * milliseconds, and readAccessToken turns it back into seconds remaining.
 */
package com.solrevo.thermometer.app.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.solrevo.thermometer.app.db.biz.SocialAccDao;
import com.solrevo.thermometer.app.model.SocialAccount;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQHelper {
	public Tencent tencent;
	public static final String SCOPE = "all";
	public Context context;
	public UserInfo userInfo;
	private String qqNickName = null;
	private MyQQNick nName = null;

	public TencentQQHelper(Context context) {
		this.context = context;
		// Each helper creates its own Tencent instance from the application context.
		this.tencent = Tencent.createInstance("QQ_APP_ID", context.getApplicationContext());
	}
	
	// qq登录的昵称
	public void setQQNick(MyQQNick name) {
		this.nName = name;
	}

	public void login() {
		// If the session is still valid, calling login signs out instead of signing in.
		if (!tencent.isSessionValid()) {
			tencent.login((Activity) context, SCOPE, new BaseUIListener() {
				@Override
				protected void doComplete(JSONObject values) {
					SocialAccount acct = new SocialAccount();
					try {
						acct.setAccount(values.getString("openid"));
						acct.setAccessToken(values.getString("access_token"));
						acct.setExpires_in(values.getString("expires_in"));
						acct.setPlatForm("qq");
						acct.setUserId(-1);
						// If any of the three keys is missing, the exception is thrown before this
						// insert, so the database gets no row.
						SocialAccDao.createSocialAccount(context, acct);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					writeAccessToken(context, acct);
					// getUserInfo relies on the userInfo built here, so it should only be called
					// after a successful login.
					userInfo = new  UserInfo(context, tencent.getQQToken());
					getUserInfo();
				}
			});
		} else {
			tencent.logout(context);
		}
	}

	public void getUserInfo() {
		userInfo.getUserInfo(new BaseUIListener() {
			@Override
			protected void doComplete(JSONObject values) {
				try {
					// If nickname is missing, qqNickName keeps its previous value (null at first),
					// and that value is still saved and passed on.
					qqNickName = values.getString("nickname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SharedPreferences  account = context.getSharedPreferences("account", Context.MODE_APPEND);
				SharedPreferences.Editor editor = account.edit();
				editor.putString("nickname", qqNickName);
				editor.commit();
				if (nName != null) {
					nName.setQQNickName(qqNickName);
				}
			}
		});
	}

	public static SocialAccount readAccessToken(Context context) {
		if (null == context) {
			return null;
		}

		SocialAccount acct = new SocialAccount();
		SharedPreferences pref = context.getSharedPreferences("account",
				Context.MODE_APPEND);
		acct.setAccount(pref.getString("openid", ""));
		acct.setAccessToken(pref.getString("access_token", ""));
		acct.setPlatForm("qq");
		acct.setUserId(-1);
		// Turns the stored absolute expiry back into seconds remaining. Written at time T with
		// expires_in "7776000", the stored value is T+7776000000; read 1000000 ms later, this
		// gives 7775000. A missing key gives a large negative number.
		long diff = (pref.getLong("expires_in", -1) - System.currentTimeMillis()) / 1000;
		acct.setExpires_in(Long.toString(diff));
		return acct;
	}

	public static void writeAccessToken(Context context, SocialAccount token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("account",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("openid", token.getAccount());
		editor.putString("access_token", token.getAccessToken());
		String expires_in = token.getExpires_in();
		// expires_in is parsed as seconds and stored as the current time plus that many
		// milliseconds.
		editor.putLong("expires_in", System.currentTimeMillis()
				+ (Long.parseLong(expires_in) * 1000));
		editor.commit();
	}

	public static void clear(Context context) {
		if (null == context) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("account",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// This wipes every key in "account", including the Weibo token and the nickname.
		editor.clear();
		editor.commit();
	}

	public class BaseUIListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The success toast is shown before doComplete, and the response is cast to
			// JSONObject.
			Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
			doComplete((JSONObject) response);
		}

		/**
		 * Does nothing by default; the anonymous listeners override it to handle the result.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
		}
	}

	//提供qq 登录成功后，昵称的获取接口
	public interface MyQQNick {
		public void setQQNickName(String nickName);
	}
	
}
