/*
 * Stand-in for the Tencent QQ SDK's IUiListener, which no registry serves (see Tencent).
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
