// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset, under the
// obfuscated name the app uses (org.achartengine.b.b): the series a chart draws; `a` is addSeries.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class b {
	private final List<c> series = new ArrayList<c>();

	public synchronized void a(c s) {
		series.add(s);
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}

	public synchronized c getSeriesAt(int index) {
		return series.get(index);
	}
}
