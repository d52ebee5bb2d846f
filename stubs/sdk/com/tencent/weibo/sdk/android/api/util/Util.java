/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves:
 * the SDK's store (the preferences "tencent_weibo", where the token is kept) and its config,
 * whose APP_KEY is the app key the app registered with (AuthHelper.register).
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class Util {
	private static final Properties config = new Properties();

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("tencent_weibo", 0);
	}

	public static String getSharePersistent(Context context, String key) {
		return store(context).getString(key, null);
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		store(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		store(context).edit().clear().commit();
	}

	public static Properties getConfig() {
		return config;
	}
}
