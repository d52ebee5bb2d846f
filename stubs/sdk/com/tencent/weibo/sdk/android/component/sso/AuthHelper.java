/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves.
 * Sign-in through the Tencent Weibo client: the registered listener hears, on the main thread,
 * onWeiBoNotInstalled when the device has no client (package com.tencent.WBlog), else
 * onAuthPassed with a new token for the device's account, whose open id is made on the first
 * sign-in and kept in the preferences "tencent_weibo_account".
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.UUID;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener onAuthListener) {
		Util.getConfig().setProperty("APP_KEY", String.valueOf(appId));
		listener = onAuthListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static void auth(final Context context, final String name) {
		final OnAuthListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.WBlog", 0);
				} catch (PackageManager.NameNotFoundException e) {
					l.onWeiBoNotInstalled();
					return;
				}
				l.onAuthPassed(name, newToken(context));
			}
		});
	}

	/** A new token for the device's account (also what the Authorize page gives). */
	public static WeiboToken newToken(Context context) {
		SharedPreferences account = context.getSharedPreferences("tencent_weibo_account", 0);
		if (account.getString("openid", null) == null)
			account.edit().putString("openid", hex()).commit();
		WeiboToken token = new WeiboToken();
		token.accessToken = hex();
		token.expiresIn = 30 * 24 * 3600;
		token.openID = account.getString("openid", null);
		token.omasKey = hex();
		return token;
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
