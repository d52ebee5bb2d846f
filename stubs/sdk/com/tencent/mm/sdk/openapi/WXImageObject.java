/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: an
 * image to share, by its web address or its local file.
 */
package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;
	private String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}

	public boolean checkArgs() {
		return !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath);
	}
}
