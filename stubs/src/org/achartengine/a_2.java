// Stand-in for AChartEngine's org.achartengine.GraphicalView, under the obfuscated name the app
// uses (org.achartengine.a_2; `a` is also the chart package's name). A View that draws its
// chart; zoomIn/zoomOut narrow or widen the renderer's Y range around its middle by the
// renderer's zoom rate; repaint redraws from any thread.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.a.LineChart;

public class a_2 extends View {
	protected final LineChart chart;
	private final Paint paint = new Paint();

	public a_2(Context context, LineChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	public void zoomIn() {
		zoom(1 / chart.renderer.getZoomRate());
	}

	public void zoomOut() {
		zoom(chart.renderer.getZoomRate());
	}

	private void zoom(double factor) {
		double[] y = chart.yRange();
		double mid = (y[0] + y[1]) / 2, half = (y[1] - y[0]) / 2 * factor;
		chart.renderer.a(mid - half);
		chart.renderer.b(mid + half);
		invalidate();
	}

	public void repaint() {
		postInvalidate();
	}
}
