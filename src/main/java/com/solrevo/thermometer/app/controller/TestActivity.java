/*
 * Test screen for two third-party logins: a Weibo SSO button and a Tencent button. The Weibo click
 * builds auth info and an SsoHandler and starts authorization with the shared AuthListener. The
 * result comes back through onActivityResult, which forwards it to the handler. The Tencent click
 * logs in with a BaseUiListener when no session is valid, and otherwise logs out. AuthListener
 * shows and saves a valid Weibo token; BaseUiListener only toasts and logs the openid and the
 * expiry time.
 */
package com.solrevo.thermometer.app.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrevo.thermometer.app.http.SinaWeiboSSOHelper;
import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.flurry.android.FlurryAgent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity implements View.OnClickListener {

	private Button qq;
	private Button sina;
	private TextView tv;

	private WeiboAuth.AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Tencent mTencent;
	/**
	 * One listener instance serves every Weibo authorization started from this screen.
	 */
	private AuthListener mLoginListener = new AuthListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		sina = (Button) findViewById(R.id.test_login_sina);
		sina.setOnClickListener(this);
		qq = (Button) findViewById(R.id.test_login_qq);
		qq.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.test_token);
	}

	@Override
	public void onClick(View v) {
		int lid = v.getId();
		switch (lid) {
		case R.id.test_login_sina:
			mAuthInfo = new WeiboAuth.AuthInfo(this, "WEIBO_APP_KEY",
					"http://app.example", null);
			WeiboAuth weiboAuth = new WeiboAuth(this, mAuthInfo);
			// Kept in a field because onActivityResult must reach the same handler.
			mSsoHandler = new SsoHandler(this, weiboAuth);
			mSsoHandler.authorize(mLoginListener);
			break;
		case R.id.test_login_qq:
			mTencent = Tencent.createInstance("QQ_APP_ID",
					this.getApplicationContext());
			// Acts as a toggle: each click either starts a login or ends the current session.
			if (!mTencent.isSessionValid()) {
				IUiListener qqLoginListener = new BaseUiListener();
				mTencent.login(this, "get_info", qqLoginListener);
			} else {
				mTencent.logout(this);
			}

			break;
		default:
			break;
		}
	}

	private class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// A token that is null or no longer valid is ignored without any message. Only a valid
			// one is shown and written to the "account" preferences.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				// Formats the token's expiry time, given in milliseconds, as a local date.
				String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
						.format(new Date(mAccessToken.getExpiresTime()));
				String format = "Token：%1$s \n有效期：%2$s";
				tv.setText(String.format(format, mAccessToken.getToken(), date));
				Log.d("TestActivity", "uid:" + mAccessToken.getUid());
				Log.d("TestActivity",
						"token:"
								+ new Date(mAccessToken.getExpiresTime())
										.toGMTString());
				SinaWeiboSSOHelper.writeAccessToken(getApplicationContext(),
						mAccessToken);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(TestActivity.this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(TestActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			// mSsoHandler stays null until the Weibo button is clicked, so results that arrive
			// before then are ignored.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Toast.makeText(TestActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			// Assumes the response is a JSONObject.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			try {
				Log.d("TestActivity", "openid:" + values.get("openid"));
				Long expiresIn = values.getLong("expires_in");
				// expires_in is in seconds; it is turned into milliseconds and added to now. For
				// example, 7776000 s gives a time 90 days ahead.
				long expdate = System.currentTimeMillis() + expiresIn * 1000;
				Date dt = new Date(expdate);
				Log.d("TestActivity", "expires_in:" + dt.toGMTString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(TestActivity.this, "onError: " + e.errorDetail,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(TestActivity.this, "onCancel: ", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen with AppContext each time it becomes visible.
		AppContext.addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
