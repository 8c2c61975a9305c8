// Stand-in for AChartEngine's org.achartengine.chart.PointStyle, under the obfuscated name the
// app uses (org.achartengine.a.d): the marker drawn at each point.
package org.achartengine.a;

public enum d {
	CIRCLE, DIAMOND
}
