/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: a
 * message with its media object (web page, text or image), title, description and thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}
}
