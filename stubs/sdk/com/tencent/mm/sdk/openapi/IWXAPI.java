/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: the
 * app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean sendResp(GetMessageFromWX.Resp resp);
}
