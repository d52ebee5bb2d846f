/*
 * Stand-in for the Sina Weibo SDK's open-API library (com.sina.weibo.sdk.openapi), which no
 * registry serves: signing out answers {"result":"true"} for a valid token.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI extends OpenAPI {
	public LogoutAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void logout(RequestListener listener) {
		answer(listener, null, "{\"result\":\"true\"}");
	}
}
