// Stand-in for AChartEngine's org.achartengine.model.XYSeries, under the obfuscated name the app
// uses (org.achartengine.b.c): a list of (x, y) points; `a(x, y)` is add. The chart draws no
// legend, so the title is not kept.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class c {
	private final List<double[]> points = new ArrayList<double[]>();

	public c(String title) {
	}

	public synchronized void a(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
