/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: one
 * marked point of an ItemizedOverlay. The anchor is the marker's point over the map point, as
 * fractions of its width and height (default: bottom centre).
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	Drawable marker;
	float anchorX = 0.5f;
	float anchorY = 1f;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
