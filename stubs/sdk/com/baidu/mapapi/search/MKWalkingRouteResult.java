/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves: a walking search's answer, read like a driving one. MKSearch makes none, as the app
 * asks for no walking route.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult extends MKDrivingRouteResult {
	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
