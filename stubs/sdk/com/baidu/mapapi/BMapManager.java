/*
 * Stand-in for the Baidu map SDK v2, which no registry serves: the app-wide map manager. The
 * map is drawn and routes are found on the device here, so it only keeps the key it is given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private String key;

	public BMapManager(Context context) {
	}

	/** Takes the app's key; false when there is none. */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		return key != null && key.length() > 0;
	}

	/** Starts work; false before init. */
	public boolean start() {
		return key != null;
	}

	public boolean stop() {
		return true;
	}
}
