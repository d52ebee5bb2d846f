/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. The
 * handle keeps the app id it was made or registered with; a request or answer is taken when the
 * app has an id and the message is well formed (transaction, message, media object), logged
 * under the tag "WXAPI", and reported as sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new API(appId);
	}

	// 没有微信可查签名，checkSignature 不起作用
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new API(appId);
	}

	private static class API implements IWXAPI {
		private String appId;

		API(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			if (TextUtils.isEmpty(appId))
				return false;
			this.appId = appId;
			return true;
		}

		public boolean sendReq(SendMessageToWX.Req req) {
			if (req == null || !req.checkArgs())
				return false;
			return sent("sendReq", req.transaction, req.message);
		}

		public boolean sendResp(GetMessageFromWX.Resp resp) {
			if (resp == null || !resp.checkArgs())
				return false;
			return sent("sendResp", resp.transaction, resp.message);
		}

		// 没有应用 id 或交易号的不发
		private boolean sent(String what, String transaction, WXMediaMessage message) {
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(transaction))
				return false;
			Log.i("WXAPI", what + " " + appId + " " + transaction + " " + message.mediaObject.getClass().getSimpleName() + " " + message.title + " " + message.description);
			return true;
		}
	}
}
