/*
 * Stand-in for the Sina Weibo SDK's open-API library (com.sina.weibo.sdk.openapi), which no
 * registry serves: keeps the token in the preferences "weibo_token".
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("weibo_token", 0);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		store(context).edit().putString("access_token", token.getToken()).putLong("expires_time", token.getExpiresTime()).putString("uid", token.getUid()).commit();
	}

	// 没有保存过时是空令牌，不是 null
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences s = store(context);
		return new Oauth2AccessToken(s.getString("access_token", null), s.getLong("expires_time", 0), s.getString("uid", null));
	}

	public static void clear(Context context) {
		store(context).edit().clear().commit();
	}
}
