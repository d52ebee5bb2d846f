/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves:
 * WeChat asking the app for content (Req, read from the extras WeChat starts the app with) and
 * the app's answer (Resp).
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {
	public static class Req {
		/** The extra that carries the request's transaction. */
		public static final String KEY_TRANSACTION = "wx_transaction";

		public String transaction;

		public Req(Bundle bundle) {
			if (bundle != null)
				transaction = bundle.getString(KEY_TRANSACTION);
		}
	}

	public static class Resp {
		public String transaction;
		public WXMediaMessage message;

		boolean checkArgs() {
			return message != null && message.checkArgs();
		}
	}
}
