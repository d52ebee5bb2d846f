/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: a found
 * route on the map, one item per step (its instruction as title), joined by a line.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay {
	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		linked = true;
	}

	public void setData(MKRoute route) {
		removeAll();
		for (int i = 0; i < route.getNumSteps(); i++) {
			OverlayItem item = new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), "");
			item.setAnchor(0.5f, 0.5f);
			addItem(item);
		}
	}
}
