/*
 * Replacement for Tencent Weibo's web API (open.t.qq.com) as the app reads it: /api/user/info
 * answers the user of the token it is given. Every account is the one the Tencent Weibo SDK
 * stand-in signs in, known by its open id: name "u" and the open id's first 8 characters, nick
 * "用户" and the same 8. A call without app key, token or open id gets errcode 1.
 */
package backend;

class WeiboRoutes {
	static void register(BackendServer s) {
		s.route("/api/user/info", call -> {
			String openid = call.get("openid").replaceAll("[^0-9A-Za-z]", "");
			if (call.get("oauth_consumer_key").isEmpty() || call.get("access_token").isEmpty() || openid.isEmpty())
				return "{\"errcode\":1,\"msg\":\"missing oauth_consumer_key, access_token or openid\"}";
			String id = openid.substring(0, Math.min(8, openid.length()));
			return "{\"errcode\":0,\"msg\":\"ok\",\"data\":{\"name\":\"u" + id + "\",\"nick\":\"用户" + id + "\",\"head\":\"\"}}";
		});
	}
}
