/*
 * Stand-in for the Sina Weibo SDK's open-API library (com.sina.weibo.sdk.openapi), which no
 * registry serves: a user's profile (id, screen_name, domain) for a uid. A uid's screen name is
 * "用户" and the uid, as for a new Weibo user; no user has set a domain.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI extends OpenAPI {
	public UsersAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void show(long uid, RequestListener listener) {
		answer(listener, null, "{\"id\":" + uid + ",\"screen_name\":\"用户" + uid + "\",\"domain\":\"\"}");
	}
}
