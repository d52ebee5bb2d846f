/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves. A start or end given by name only is placed first, as the route service places it: the
 * geocoding service (api.map.baidu.com/geocoder/v2/?address=, answered here by the backend
 * replacement) gives the point of a name it knows. The route then goes from the start's point along
 * its parallel to the end's meridian, then along it to the end, each leg a step with its direction
 * and length (haversine). The answer goes to the listener on the main thread; when the start or end
 * can't be placed it is MKEvent.ERROR_ROUTE_ADDR.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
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
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(startCity, start, endCity, end, true);
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return search(city, start, city, end, false);
	}

	/** Places the nodes and finds the route away from the main thread, as the service is asked over the network. */
	private int search(final String startCity, final MKPlanNode start, final String endCity, final MKPlanNode end, final boolean driving) {
		if (listener == null) {
			return -1;
		}
		new Thread(new Runnable() {
			public void run() {
				place(start, startCity);
				place(end, endCity);
				final MKRoute route = route(start, end, driving ? "行驶" : "乘车");
				final int error = route == null ? MKEvent.ERROR_ROUTE_ADDR : 0;
				main.post(new Runnable() {
					public void run() {
						if (listener == null) {
							return;
						}
						if (driving) {
							listener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(start, new MKRoutePlan(route)), error);
						} else {
							listener.onGetTransitRouteResult(route == null ? null : new MKTransitRouteResult(start, new MKTransitRoutePlan(route)), error);
						}
					}
				});
			}
		}).start();
		return 0;
	}

	/** Gives a node that has a name and no point the point the geocoding service has for the name; none when it has none. */
	private static void place(MKPlanNode node, String city) {
		if (node.pt != null || node.name == null || node.name.trim().length() == 0) {
			return;
		}
		try {
			InputStream in = new URL("http://api.map.baidu.com/geocoder/v2/?output=json&address=" + URLEncoder.encode(node.name.trim(), "UTF-8")
					+ "&city=" + URLEncoder.encode(city == null ? "" : city, "UTF-8")).openStream();
			JSONObject answer = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			if (answer.getInt("status") == 0) {
				JSONObject at = answer.getJSONObject("result").getJSONObject("location");
				node.pt = new GeoPoint((int) (at.getDouble("lat") * 1E6), (int) (at.getDouble("lng") * 1E6));
			}
		} catch (Exception e) {
		}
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
