/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves. It finds the route on the device from the two points it is given: along the start's
 * parallel to the end's meridian, then along it to the end, each leg a step with its direction and
 * length (haversine). The answer goes to the listener on the main thread; when the start or end
 * has no point it is MKEvent.ERROR_ROUTE_ADDR. City names are not needed for that.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MKSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** One route whatever the policy. */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/** 0 when the search is under way, -1 before init. */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKRoute route = route(start, end, "行驶");
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(start, new MKRoutePlan(route)),
							route == null ? MKEvent.ERROR_ROUTE_ADDR : 0);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, final MKPlanNode start, MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKRoute route = route(start, end, "乘车");
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(route == null ? null : new MKTransitRouteResult(start, new MKTransitRoutePlan(route)),
							route == null ? MKEvent.ERROR_ROUTE_ADDR : 0);
				}
			}
		});
		return 0;
	}

	/** Answers still on their way are dropped. */
	public void destory() {
		listener = null;
	}

	private static MKRoute route(MKPlanNode start, MKPlanNode end, String way) {
		if (start.pt == null || end.pt == null) {
			return null;
		}
		GeoPoint a = start.pt;
		GeoPoint b = end.pt;
		GeoPoint corner = new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6());
		List<MKStep> steps = new ArrayList<MKStep>();
		String from = "从" + start.name + "出发，";
		if (a.getLongitudeE6() != b.getLongitudeE6()) {
			steps.add(new MKStep(a, from + "向" + (b.getLongitudeE6() > a.getLongitudeE6() ? "东" : "西") + way + length(a, corner)));
			from = "";
		}
		if (a.getLatitudeE6() != b.getLatitudeE6()) {
			steps.add(new MKStep(corner, from + "向" + (b.getLatitudeE6() > a.getLatitudeE6() ? "北" : "南") + way + length(corner, b)));
		}
		steps.add(new MKStep(b, "到达" + end.name));
		return new MKRoute(steps);
	}

	private static String length(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
		return m < 1000 ? Math.round(m) + "米" : String.format(Locale.ROOT, "%.1f公里", m / 1000);
	}
}
