// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer, under the
// obfuscated names the app uses (org.achartengine.c.d). It keeps what the chart reads back:
// a(f) addSeriesRenderer, a(double)/b(double) setYAxisMin/Max, a(double,String) addXTextLabel,
// a(int[]) setMargins (top, left, bottom, right), a(Align) setYLabelsAlign, n setGridColor,
// m(int) setMarginsColor, and the zoom rate. l setXLabels keeps nothing: the chart places its X
// text labels, not a label count. The no-argument calls (S, i, k, af, m, u, ae, ab, f, r, ai, al,
// E) are setters whose constant argument the obfuscator dropped; nothing is left for them to keep.
package org.achartengine.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class d {
	public final List<f> renderers = new ArrayList<f>();
	public double yMin = Double.NaN, yMax = Double.NaN;
	public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	public int[] margins = { 20, 30, 10, 20 };
	public Paint.Align yLabelsAlign = Paint.Align.CENTER;
	public int gridColor = Color.argb(75, 200, 200, 200);
	public int marginsColor = Color.TRANSPARENT;
	private float zoomRate = 1.5f;

	public void a(f r) { renderers.add(r); }
	public void a(double min) { yMin = min; }
	public void b(double max) { yMax = max; }
	public synchronized void a(double x, String text) { xTextLabels.put(x, text); }
	public void a(int[] m) { margins = m; }
	public void l(int count) {}
	public void a(Paint.Align align) { yLabelsAlign = align; }
	public void n(int color) { gridColor = color; }
	public void m(int color) { marginsColor = color; }
	public void setZoomRate(float rate) { zoomRate = rate; }
	public float getZoomRate() { return zoomRate; }

	public void S() {}
	public void i() {}
	public void k() {}
	public void af() {}
	public void m() {}
	public void u() {}
	public void ae() {}
	public void ab() {}
	public void f() {}
	public void r() {}
	public void ai() {}
	public void al() {}
	public void E() {}
}
