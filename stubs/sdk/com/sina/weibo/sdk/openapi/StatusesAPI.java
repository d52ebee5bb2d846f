/*
 * Stand-in for the Sina Weibo SDK's open-API library (com.sina.weibo.sdk.openapi), which no
 * registry serves: posting a status (text, or text with a picture) answers with the new status,
 * echoing what was posted; an empty text or a missing picture is refused.
 */
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI extends OpenAPI {
	public StatusesAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		answer(listener, TextUtils.isEmpty(content) ? "content is empty" : null, status(content, lat, lon, ""));
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		String error = TextUtils.isEmpty(content) ? "content is empty" : bitmap == null ? "pic is empty" : null;
		answer(listener, error, error != null ? null : status(content, lat, lon, ",\"pic\":{\"width\":" + bitmap.getWidth() + ",\"height\":" + bitmap.getHeight() + "}"));
	}

	private String status(String content, String lat, String lon, String pic) {
		return "{\"id\":" + System.currentTimeMillis() + ",\"text\":" + JSONObject.quote(content) + ",\"lat\":" + JSONObject.quote(lat) + ",\"long\":"
				+ JSONObject.quote(lon) + ",\"user\":{\"id\":" + JSONObject.quote(token == null ? "" : token.getUid()) + "}" + pic + "}";
	}
}
