/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves at the version
 * the app calls. A registered app (one with a key) hands a well-formed share (a transaction, and
 * a non-empty text or a picture) to the client: it is logged under the tag "WeiboShare" and
 * reported as sent.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private boolean registered;

			public boolean registerApp() {
				registered = !TextUtils.isEmpty(appKey);
				return registered;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				WeiboMultiMessage m = request == null ? null : request.multiMessage;
				if (!registered || m == null || TextUtils.isEmpty(request.transaction) || (m.textObject == null && m.imageObject == null))
					return false;
				if ((m.textObject != null && TextUtils.isEmpty(m.textObject.text)) || (m.imageObject != null && m.imageObject.imageData == null))
					return false;
				Log.i("WeiboShare", appKey + " " + request.transaction + " " + (m.textObject == null ? "" : m.textObject.text) + (m.imageObject == null ? "" : " +pic"));
				return true;
			}
		};
	}
}
