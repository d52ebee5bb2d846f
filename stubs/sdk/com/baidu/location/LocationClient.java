/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It is a
 * device, so nothing is located here: the client hands on to Android's LocationManager and
 * passes the host's fixes to the app's listeners. Without a fix the listeners hear nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private final LocationListener forward = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Listens to every provider enabled now (again on a later start), and gives the last known fix at once. */
	public void start() {
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
		}
		requestLocation();
	}

	/** Hands the newest fix the device knows to the listeners; none when it knows none. */
	public int requestLocation() {
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		if (best == null) {
			return 1;
		}
		deliver(best);
		return 0;
	}

	private void deliver(Location location) {
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
