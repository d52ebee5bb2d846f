/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls: a sign-in's token, its expiry time and the user's numeric uid.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime; // 到期时刻，毫秒
	private final String uid;

	public Oauth2AccessToken(String token, long expiresTime, String uid) {
		this.token = token;
		this.expiresTime = expiresTime;
		this.uid = uid;
	}

	// 授权结果：access_token、expires_in（秒）、uid
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresTime = 0;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
		} catch (NumberFormatException e) {
		}
		return new Oauth2AccessToken(values.getString("access_token"), expiresTime, values.getString("uid"));
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUid() {
		return uid;
	}
}
