/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls: the app's key, redirect address and scope for a sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
