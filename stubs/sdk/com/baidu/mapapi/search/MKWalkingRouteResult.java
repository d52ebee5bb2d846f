/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves: a walking search's answer, read like a driving one. MKSearch makes none, as the app
 * asks for no walking route.
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final List<MKRoutePlan> plans;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		plans = Collections.singletonList(plan);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
