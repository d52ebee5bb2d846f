/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls: the text of a share through the Weibo client.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
