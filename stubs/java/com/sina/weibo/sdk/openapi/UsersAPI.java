/*
 * Stand-in for the Sina Weibo SDK's UsersAPI, which no registry serves (see SsoHandler). show()
 * answers for the account the token was issued to (its nickname travels in the stand-in token),
 * at once on the calling thread, with "id", "idstr", "screen_name" and "name".
 */
package com.sina.weibo.sdk.openapi;

import android.util.Base64;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		String token = mAccessToken.getToken();
		int dot = token.lastIndexOf('.');
		if (!mAccessToken.isSessionValid() || dot < 0
				|| !Long.toString(uid).equals(mAccessToken.getUid())) {
			listener.onWeiboException(new WeiboException("invalid access token for uid " + uid));
			return;
		}
		String nickname = new String(Base64.decode(token.substring(dot + 1), Base64.URL_SAFE),
				Charset.forName("UTF-8"));
		JSONObject user = new JSONObject();
		try {
			user.put("id", uid);
			user.put("idstr", Long.toString(uid));
			user.put("screen_name", nickname);
			user.put("name", nickname);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(user.toString());
	}
}
