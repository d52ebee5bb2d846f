/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls. Sign-in service: the device's Weibo account (a numeric uid made on the first
 * sign-in and kept in the preferences "weibo_account") is signed in at once, without a screen
 * of its own, and the app's listener gets a new token for it on the main thread; an app with no
 * key is refused.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	private final Activity activity;
	private final WeiboAuth auth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.activity = activity;
		this.auth = auth;
	}

	public void authorize(final WeiboAuthListener listener) {
		SharedPreferences account = activity.getSharedPreferences("weibo_account", 0);
		if (account.getString("uid", null) == null)
			account.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(900000000))).commit();
		final String uid = account.getString("uid", null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(auth.getAppKey())) {
					listener.onWeiboException(new WeiboException("appkey is empty"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", String.valueOf(30 * 24 * 3600));
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
	}

	// 授权不经过别的界面，没有要接的结果
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
