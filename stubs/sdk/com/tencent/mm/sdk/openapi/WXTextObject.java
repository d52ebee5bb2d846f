/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: a
 * text to share.
 */
package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public boolean checkArgs() {
		return !TextUtils.isEmpty(text);
	}
}
