/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls: hears how a sign-in ended, on the main thread.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
