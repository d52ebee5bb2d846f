/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: the
 * app's message to a chat (WXSceneSession) or to the timeline (WXSceneTimeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0; // 好友
		public static final int WXSceneTimeline = 1; // 朋友圈

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		boolean checkArgs() {
			return message != null && message.checkArgs() && (scene == WXSceneSession || scene == WXSceneTimeline);
		}
	}
}
