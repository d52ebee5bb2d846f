/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: a
 * web page to share.
 */
package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public boolean checkArgs() {
		return !TextUtils.isEmpty(webpageUrl);
	}
}
