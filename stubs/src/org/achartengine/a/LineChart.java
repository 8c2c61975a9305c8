// Stand-in for AChartEngine's line chart (org.achartengine.chart.LineChart/XYChart; the app
// never names it, so it keeps its real name inside the obfuscated chart package `a`). It draws
// the dataset's series as polylines with point markers, horizontal grid lines, Y labels and the
// renderer's X text labels, inside the renderer's margins. The app's TrendChart extends it.
package org.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Map;

public class LineChart {
	protected final org.achartengine.b.b dataset;
	public final org.achartengine.c.d renderer;
	private float left, top, right, bottom;
	private double[] xr = { 0, 1 }, yr = { 0, 1 };

	public LineChart(org.achartengine.b.b dataset, org.achartengine.c.d renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The Y range drawn: the renderer's, or the data's where the renderer has none. */
	public double[] yRange() {
		double[] r = dataRange(false);
		if (!Double.isNaN(renderer.yMin)) r[0] = renderer.yMin;
		if (!Double.isNaN(renderer.yMax)) r[1] = renderer.yMax;
		if (r[1] <= r[0]) r[1] = r[0] + 1;
		return r;
	}

	private double[] dataRange(boolean x) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			org.achartengine.b.c series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double v = x ? series.getX(i) : series.getY(i);
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		return min > max ? new double[] { 0, 1 } : new double[] { min, max };
	}

	public double[] toScreenPoint(double[] realPoint) {
		return new double[] { left + (realPoint[0] - xr[0]) / (xr[1] - xr[0]) * (right - left),
				bottom - (realPoint[1] - yr[0]) / (yr[1] - yr[0]) * (bottom - top) };
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] m = renderer.margins;
		left = x + m[1]; top = y + m[0]; right = x + width - m[3]; bottom = y + height - m[2];
		xr = dataRange(true);
		for (Double labelX : renderer.xTextLabels.keySet()) {
			xr[0] = Math.min(xr[0], labelX);
			xr[1] = Math.max(xr[1], labelX);
		}
		xr[0] -= 0.5; xr[1] += 0.5;
		yr = yRange();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.marginsColor);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setTextSize(Math.max(10, m[2] * 0.6f));
		for (int i = 0; i <= 4; i++) {
			double v = yr[0] + (yr[1] - yr[0]) * i / 4;
			float sy = (float) toScreenPoint(new double[] { xr[0], v })[1];
			paint.setColor(renderer.gridColor);
			canvas.drawLine(left, sy, right, sy, paint);
			paint.setColor(Color.GRAY);
			paint.setTextAlign(renderer.yLabelsAlign);
			canvas.drawText(String.format("%.1f", v), left - 2, sy, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> e : renderer.xTextLabels.entrySet())
			canvas.drawText(e.getValue(), (float) toScreenPoint(new double[] { e.getKey(), yr[0] })[0],
					bottom + paint.getTextSize(), paint);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			org.achartengine.b.c series = dataset.getSeriesAt(s);
			org.achartengine.c.f r = renderer.renderers.isEmpty() ? new org.achartengine.c.f()
					: renderer.renderers.get(Math.min(s, renderer.renderers.size() - 1));
			paint.setColor(r.color);
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				double[] p = toScreenPoint(new double[] { series.getX(i), series.getY(i) });
				if (i == 0) line.moveTo((float) p[0], (float) p[1]);
				else line.lineTo((float) p[0], (float) p[1]);
				drawPoint(canvas, r.pointStyle, (float) p[0], (float) p[1], paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawPath(line, paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	protected void drawPoint(Canvas canvas, d style, float px, float py, Paint paint) {
		if (style == d.CIRCLE) {
			canvas.drawCircle(px, py, 4, paint);
		} else {
			Path p = new Path();
			p.moveTo(px, py - 5); p.lineTo(px + 5, py); p.lineTo(px, py + 5); p.lineTo(px - 5, py); p.close();
			canvas.drawPath(p, paint);
		}
	}
}
