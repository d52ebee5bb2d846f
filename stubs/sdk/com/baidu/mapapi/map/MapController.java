/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: what
 * MapView.getController() returns. It keeps the map's centre and zoom level (3 to 19).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickable = true;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		view.invalidate();
	}

	/** Moves the centre to the point at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		view.invalidate();
	}

	public void enableClick(boolean on) {
		clickable = on;
	}

	/** Sets the largest whole zoom level at which the spans fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1E6));
		double lonZoom = log2(view.getWidth() * 360.0 / (Projection.TILE * Math.max(1, lonSpanE6) / 1E6));
		double latZoom = log2(view.getHeight() * 360.0 * cos / (Projection.TILE * Math.max(1, latSpanE6) / 1E6));
		setZoom((float) Math.floor(Math.min(lonZoom, latZoom)));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
