/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: what
 * MapView.getProjection() returns. Web-Mercator: the world is TILE * 2^zoom pixels wide, and the
 * map's centre is at the middle of the view.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	static final double TILE = 256;
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	public GeoPoint fromPixels(int x, int y) {
		double world = world();
		double wx = mercX(view.getController().center) * world + x - view.getWidth() / 2.0;
		double wy = mercY(view.getController().center) * world + y - view.getHeight() / 2.0;
		double lng = wx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	Point toPixels(GeoPoint p, Point out) {
		double world = world();
		GeoPoint c = view.getController().center;
		out.x = (int) Math.round((mercX(p) - mercX(c)) * world + view.getWidth() / 2.0);
		out.y = (int) Math.round((mercY(p) - mercY(c)) * world + view.getHeight() / 2.0);
		return out;
	}

	private double world() {
		return TILE * Math.pow(2, view.getController().zoom);
	}

	private static double mercX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double mercY(GeoPoint p) {
		double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
