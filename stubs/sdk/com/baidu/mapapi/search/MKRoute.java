/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves: a route, its steps in order.
 */
package com.baidu.mapapi.search;

import java.util.List;

public class MKRoute {
	private final List<MKStep> steps;

	MKRoute(List<MKStep> steps) {
		this.steps = steps;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
