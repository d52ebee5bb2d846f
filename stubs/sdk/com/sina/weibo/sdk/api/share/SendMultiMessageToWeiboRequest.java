/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls: a share handed to the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
