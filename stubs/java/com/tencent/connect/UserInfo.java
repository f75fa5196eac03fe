/*
 * Stand-in for the Tencent QQ SDK's UserInfo, which no registry serves (see Tencent). The user
 * of a valid session is the account that "qq.nickname" of "signin.standin" names; the result
 * is delivered at once on the calling thread.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private Context mContext;
	private QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mContext = context;
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		String nickname = mContext.getSharedPreferences(Tencent.STANDIN_PREFS, Context.MODE_PRIVATE)
				.getString(Tencent.KEY_NICKNAME, "");
		if (!mToken.isSessionValid() || nickname.length() == 0
				|| !Tencent.openIdOf(nickname).equals(mToken.getOpenId())) {
			listener.onError(new UiError(100030, "invalid session", "no user for this token"));
			return;
		}
		JSONObject user = new JSONObject();
		try {
			user.put("nickname", nickname);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(user);
	}
}
