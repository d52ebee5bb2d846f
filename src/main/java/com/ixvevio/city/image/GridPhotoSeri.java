/*
 * A serializable pair of an image address and a title, set once in the constructor and only read
 * afterwards.
 */
package com.ixvevio.city.image;

import java.io.Serializable;

/**
 * 图片列表的一项：图片地址（接在 CDN 地址后）和标题
 */
public class GridPhotoSeri implements Serializable {
	private static final long serialVersionUID = 1L;
	private String farmId = ""; // 图片地址
	private String title = ""; // 标题

	public GridPhotoSeri(String farmId, String title) {
		this.farmId = farmId;
		this.title = title;
	}

	public String getFarmId() {
		return farmId;
	}

	public String getTitle() {
		return title;
	}
}
