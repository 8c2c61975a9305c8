// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.core.RouteStep: one leg of a route.
package com.baidu.mapapi.search.core;

public class RouteStep {
	private final String instructions;

	protected RouteStep(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return instructions;
	}
}
