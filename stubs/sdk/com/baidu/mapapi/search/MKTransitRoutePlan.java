/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves: one way by public transport.
 */
package com.baidu.mapapi.search;

public class MKTransitRoutePlan extends MKRoutePlan {
	MKTransitRoutePlan(MKRoute route) {
		super(route);
	}
}
