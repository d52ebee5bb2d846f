/*
 * Stand-in for the Sina Weibo SDK's open-API library (com.sina.weibo.sdk.openapi), which no
 * registry serves: what its calls share. A call made with a token that is not (or no longer)
 * valid is refused; otherwise the listener gets the answer's JSON text. Both on the main thread.
 */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

abstract class OpenAPI {
	final Oauth2AccessToken token;

	OpenAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	// error 非空时拒绝，否则回答 json
	void answer(final RequestListener listener, final String error, final String json) {
		final String refusal = token == null || !token.isSessionValid() ? "invalid_access_token" : error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (refusal != null)
					listener.onWeiboException(new WeiboException(refusal));
				else
					listener.onComplete(json);
			}
		});
	}
}
