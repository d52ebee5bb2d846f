/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls: hears the answer (JSON text) of an open-API call, on the main thread.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
