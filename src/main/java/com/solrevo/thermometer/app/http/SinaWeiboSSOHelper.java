/*
 * Runs Weibo single sign-on from an Activity as soon as the helper is constructed, then fetches
 * the signed-in user's screen name. A valid token is saved to the "account" shared preferences,
 * and UsersAPI.show is then requested for the token's uid. The response's screen_name is stored
 * under "nickname" and handed to an optional MyWBNick callback. The static read and write helpers
 * use the same preferences file and keys as TencentQQHelper.
 */
package com.solrevo.thermometer.app.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboSSOHelper{
	 
	/** 微博官方API类 */
	public WeiboAuth weiboAuth;
	/** 单点登录实现类 */
	private SsoHandler mSsoHandler;
	/**
	 * Holds the last screen name; only UserRequstListener sets it.
	 */
	private String mWBName;
	private Tencent tencent;
	/**
	 * Stays null unless setWBNick is called; in that case the name is only written to preferences.
	 * The callback fires only if it is set before the user response arrives.
	 */
	private MyWBNick mWBNick = null;
	public Context context;
	public AuthListener authListener;

	/**
	 * The context must be an Activity, because it is cast for SsoHandler. Authorization starts
	 * inside the constructor.
	 */
	public SinaWeiboSSOHelper(Activity c) {
		this.context = c;
		weiboAuth = new WeiboAuth(context, "WEIBO_APP_KEY",
				"http://thermometer.example",
				"email,direct_messages_read,direct_messages_write,"//email获取权限
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,"//获取官方微博
						+ "invitation_write"//发出邀请
				);
		mSsoHandler = new SsoHandler((Activity) context, weiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}
	
	public void setWBNick(MyWBNick nickname) {
		this.mWBNick = nickname;
	}
	
//内部接口类，用于获取和修改昵称
	public interface MyWBNick {
		// 昵称
		public void setWBNickName(String nickName);
	}
	
	@SuppressLint("SimpleDateFormat")
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// A missing or expired token skips both saving and the user request.
			if (accessToken != null && accessToken.isSessionValid()) {
				writeAccessToken(context, accessToken);
				
				UsersAPI usersAPI = new UsersAPI(accessToken);
				// The uid is parsed as a long; a non-numeric uid throws NumberFormatException.
				usersAPI.show(Long.parseLong(accessToken.getUid()),
						new UserRequstListener());
			} else {
				values.getString("code", "");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
		}
	}

	private class UserRequstListener implements RequestListener{
		@Override
		public void onComplete(String response) {
			// An empty response is ignored. If screen_name is missing, the JSONException is caught
			// and nothing is stored or passed on.
			if (!TextUtils.isEmpty(response)) {
				try{
					JSONObject jobj = new JSONObject(response);
					mWBName = jobj.getString("screen_name");
					if (mWBNick != null) {
						mWBNick.setWBNickName(mWBName);
					}
					SharedPreferences  account = context.getSharedPreferences("account", Context.MODE_APPEND);
					SharedPreferences.Editor editor = account.edit();
					editor.putString("nickname", mWBName);
					// commit writes synchronously, so the nickname is on disk when this returns.
					editor.commit();
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * A failed user request is ignored, and the stored nickname stays as it was.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * 保存 Token 对象到 SharedPreferences。
	 * 
	 * @param token Token 对象
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences("account",Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("openid", token.getUid());
		editor.putString("access_token", token.getToken());
		// The token's expiry time is stored as given by getExpiresTime.
		editor.putLong("expires_in", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 从 SharedPreferences 读取 Token 信息。
	 * 
	 * @return 返回 Token 对象
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		// For a non-null context a token is always returned. Missing keys give an empty uid and
		// token and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences("account",Context.MODE_APPEND);
		token.setUid(pref.getString("openid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

}
