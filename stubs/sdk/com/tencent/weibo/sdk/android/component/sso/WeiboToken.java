/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves:
 * a sign-in's token, its lifetime in seconds, the user's open id and open key.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String omasKey;
}
