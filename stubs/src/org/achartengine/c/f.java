// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer, under the obfuscated
// name the app uses (org.achartengine.c.f): how one series is drawn. `a` is setPointStyle; b()
// and m() are setters whose constant argument the obfuscator dropped, so they keep nothing.
package org.achartengine.c;

import android.graphics.Color;

public class f {
	public org.achartengine.a.d pointStyle = org.achartengine.a.d.CIRCLE;
	public int color = Color.BLUE;

	public void a(org.achartengine.a.d style) {
		pointStyle = style;
	}

	public void b() {
	}

	public void m() {
	}
}
