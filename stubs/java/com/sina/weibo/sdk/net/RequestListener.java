/*
 * Stand-in for the Sina Weibo SDK's RequestListener, which no registry serves (see UsersAPI).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
