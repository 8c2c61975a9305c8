package com.ralderel.common.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import org.achartengine.a.LineChart;

/**
 * A line chart of one trend series that highlights its selected point. A touch selects the
 * nearest point and is reported to the handler as message 51 with the point's index (Integer) as
 * obj; the handler then calls selectPoint and repaints the view.
 */
public class TrendChart extends LineChart implements SelectableChart {
	private static final int	MSG_POINT_SELECTED	= 51;

	private Handler				handler;
	private int					currentIndex		= -1;

	public TrendChart(org.achartengine.b.b dataset, org.achartengine.c.d renderer) {
		super(dataset, renderer);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	@Override
	public void selectPoint(int index) {
		setCurrentIndex(index);
	}

	/** Reports the point of the first series nearest to the screen position (x, y), if any. */
	void touch(float x, float y) {
		if (dataset.getSeriesCount() == 0) {
			return;
		}
		org.achartengine.b.c series = dataset.getSeriesAt(0);
		int nearest = -1;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < series.getItemCount(); i++) {
			double[] p = toScreenPoint(new double[] { series.getX(i), series.getY(i) });
			double dist = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
			if (dist < best) {
				best = dist;
				nearest = i;
			}
		}
		if (nearest >= 0 && handler != null) {
			handler.obtainMessage(MSG_POINT_SELECTED, Integer.valueOf(nearest)).sendToTarget();
		}
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		super.draw(canvas, x, y, width, height, paint);
		if (dataset.getSeriesCount() == 0) {
			return;
		}
		org.achartengine.b.c series = dataset.getSeriesAt(0);
		if (currentIndex < 0 || currentIndex >= series.getItemCount()) {
			return;
		}
		double[] p = toScreenPoint(new double[] { series.getX(currentIndex), series.getY(currentIndex) });
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		canvas.drawCircle((float) p[0], (float) p[1], 8, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
