/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves:
 * the account a call is made for, by its token.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private String accessToken;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
