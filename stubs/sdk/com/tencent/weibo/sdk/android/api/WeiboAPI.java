/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves:
 * posting (text, or text with a picture) answers the callback, if any, on the main thread with
 * JSON text: errcode 0 and the new post, echoing what was posted, or a non-zero errcode when the
 * account has no token, the text is empty or the picture is missing.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONObject;

public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void addWeibo(Context context, String content, String format, double longitude, double latitude, int syncflag, int compatibleflag,
			HttpCallback callback, Class<?> targetClass, int resultType) {
		answer(callback, TextUtils.isEmpty(content) ? "content is empty" : null, content, longitude, latitude, "");
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic, int syncflag,
			int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
		String error = TextUtils.isEmpty(content) ? "content is empty" : pic == null ? "pic is empty" : null;
		answer(callback, error, content, longitude, latitude, pic == null ? "" : ",\"pic\":{\"width\":" + pic.getWidth() + ",\"height\":" + pic.getHeight() + "}");
	}

	// error 非空时拒绝
	private void answer(final HttpCallback callback, String error, String content, double longitude, double latitude, String pic) {
		long now = System.currentTimeMillis();
		final String result;
		if (account == null || TextUtils.isEmpty(account.getAccessToken()))
			result = "{\"errcode\":1,\"msg\":\"access_token is missing\"}";
		else if (error != null)
			result = "{\"errcode\":2,\"msg\":\"" + error + "\"}";
		else
			result = "{\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + now + "\",\"time\":" + now / 1000 + ",\"text\":" + JSONObject.quote(content) + ",\"longitude\":"
					+ longitude + ",\"latitude\":" + latitude + pic + "}}";
		if (callback != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onResult(result);
				}
			});
	}
}
