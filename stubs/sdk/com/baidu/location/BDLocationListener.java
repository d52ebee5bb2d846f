/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: what the
 * app hears from its LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
