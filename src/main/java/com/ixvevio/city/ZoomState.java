/*
 * Holds pan centre and zoom for observers. Each setter marks the state changed only when the value
 * really differs, and the caller must still call notifyObservers to deliver it.
 */
package com.ixvevio.city;

import java.util.Observable;

/**
 * 图片缩放状态：中心点位置(图片宽高的比例，0.5为中间)和缩放倍数(1为整图刚好放下)
 */
public class ZoomState extends Observable {
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;
	private float mZoom = 1f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
