// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.core.RouteLine: one planned route
// (ends, length in metres, duration in seconds, steps).
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final RouteNode starting, terminal;
	private final int distance, duration;
	private final List<T> steps;
	private final String title;

	protected RouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<T> steps, String title) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
		this.title = title;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public List<T> getAllStep() {
		return steps;
	}

	public String getTitle() {
		return title;
	}
}
