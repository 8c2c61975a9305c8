/*
 * Shows one test item's result history as a trend chart. onCreate takes the item name and code
 * from the saved state or the launching intent, loads that item's results from local storage into
 * resultArray, and posts message 20 to PatExamineChartHandler. drawChart configures a new renderer
 * from rangeMin, rangeMax and xLabelCount, has buildDataset turn resultArray into points and date
 * labels, and wraps both in a TrendChart bound to the same handler. It then swaps the new view
 * into chartPanel. The zoom, orientation and close listeners each receive this activity, so they
 * can reach the same fields.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.chart.TrendChart;
import com.ralderel.common.chart.TrendChartView;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检验走势图
 */
public class PatExamineChartActivity extends BaseActivity {

	private TextView		selDateView;
	/**
	 * When false, buildDataset skips results equal to 0; loadData sets it to true.
	 */
	private boolean			showZeros;

	TextView				memoView;

	FrameLayout				chartPanel;
	/**
	 * drawChart passes rangeMin to the renderer when it is 0 or more, and rangeMax only when it is
	 * above 0, so after loadData's reset only rangeMin is applied.
	 */
	double					rangeMin;
	double					rangeMax;
	/**
	 * Passed to the renderer only when positive; 0 leaves the renderer's own setting.
	 */
	int						xLabelCount;
	org.achartengine.a_2	chartView;

	TrendChart				chartController;
	org.achartengine.c.d	renderer;

	private String			itemCode;

	JSONArray				resultArray;

	Handler					handler	= new PatExamineChartHandler(this);

	int						seriesColors[]		= new int[] { Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.CYAN, Color.RED };

	/**
	 * Builds one series named 趋势 in which the result at index i becomes point (i + 1, Result). For
	 * each point, the renderer gets an "MM-dd" label taken from CheckDate, which is read as epoch
	 * milliseconds. Skipped zeros leave gaps in x rather than renumbering: results 5, 0, 7 with
	 * showZeros false give points (1,5) and (3,7).
	 */
	private org.achartengine.b.b buildDataset(JSONArray results, org.achartengine.c.d renderer) {
		// Starts at 0, so with no results or only negative ones the value handed to the renderer
		// at the end is 0.
		double maxValue = 0;
		double value;
		JSONObject tmpObj;

		org.achartengine.b.b dataset = new org.achartengine.b.b();

		int resultCount = (results == null) ? 0 : results.length();

		org.achartengine.b.c chartSeries = new org.achartengine.b.c("趋势");

		// 此处只管构建数据集及更新最大值，不管显示位置
		for (int i = 0; i < resultCount; i++) {
			tmpObj = results.optJSONObject(i);

			// 只有数据非0或允许显示0值时才进行处理
			value = tmpObj.optDouble("Result");
			// optDouble yields NaN for a missing or non-numeric Result; NaN != 0.0 holds, so such
			// an entry is kept, and maxValue < NaN is false, so it never becomes the maximum.
			if (showZeros || value != 0.0) {
				// 记录最大值
				if (maxValue < value) {
					maxValue = value;
				}

				// X坐标从1开始
				chartSeries.a(i + 1, value);

				// optString gives "" for a missing CheckDate, and Long.parseLong throws
				// NumberFormatException on it or on any non-digit text.
				renderer.a(i + 1, DateUtil.formatDateTime(new Date(Long.parseLong(tmpObj.optString("CheckDate"))), "MM-dd"));
			}
		}

		dataset.a(chartSeries);

		// 最大值乘以1.1
		renderer.b(maxValue * 1.1);

		return dataset;
	}

	/**
	 * 重新生成图表并放入图形容器
	 */
	static void drawChart(PatExamineChartActivity activity) {
		// Removing the previous view first means each call leaves exactly one chart view in
		// chartPanel.
		if (activity.chartView != null) {
			activity.chartPanel.removeView(activity.chartView);
		}
		JSONArray results = activity.resultArray;
		Handler handler = activity.handler;
		int resultCount;
		if (results != null) {
			resultCount = results.length();
		} else {
			resultCount = 0;
		}

		org.achartengine.c.d chartRenderer = new org.achartengine.c.d();
		org.achartengine.c.f seriesRenderer = new org.achartengine.c.f();
		seriesRenderer.b();
		seriesRenderer.a(org.achartengine.a.d.CIRCLE);
		seriesRenderer.m();
		chartRenderer.a(seriesRenderer);

		// Both bounds come from fields that loadData resets, so a change to them only shows on the
		// next drawChart call.
		double minValue = activity.rangeMin;
		double maxValue = activity.rangeMax;
		chartRenderer.S();
		if (minValue >= 0.0) {
			chartRenderer.a(minValue);
		}
		if (maxValue > 0.0) {
			chartRenderer.b(maxValue);
		}
		chartRenderer.i();
		chartRenderer.k();
		chartRenderer.af();
		chartRenderer.m();
		chartRenderer.a(new int[] { 15, 35, 25, 5 });
		chartRenderer.u();
		if (activity.xLabelCount > 0) {
			chartRenderer.l(activity.xLabelCount);
		}
		chartRenderer.ae();
		chartRenderer.ab();
		chartRenderer.n(Color.argb(100, 0, 0, 0));
		chartRenderer.f();
		chartRenderer.m(Color.WHITE);
		chartRenderer.r();
		chartRenderer.ai();
		chartRenderer.al();
		chartRenderer.E();
		chartRenderer.a(Paint.Align.RIGHT);

		// buildDataset runs only after the renderer is configured, because it writes labels and
		// its own maximum into that same renderer.
		activity.chartController = new TrendChart(activity.buildDataset(results, chartRenderer), chartRenderer);
		activity.chartController.setHandler(handler);
		// The current index is the last result, or -1 when resultArray is empty.
		activity.chartController.setCurrentIndex(resultCount - 1);
		activity.renderer = chartRenderer;

		TrendChartView trendView = new TrendChartView(activity, activity.chartController);
		trendView.setBackgroundColor(Color.WHITE);

		Handler msgHandler = activity.handler;
		// Message 51 carries that same last index, -1 for an empty list, to the handler.
		resultCount--;
		msgHandler.obtainMessage(51, Integer.valueOf(resultCount)).sendToTarget();

		activity.chartView = trendView;
		activity.chartPanel.addView(activity.chartView);
	}

	@Override
	protected final void initViews() {

		super.initViews();

		// 设置“返回”按钮的点击监听
		backView.setOnClickListener(new PatExamineChartCloseListener(this));

		okButton.setVisibility(View.VISIBLE);
		okButton.setText("横屏");
		okButton.setOnClickListener(new PatExamineChartOrientationListener(this));

	}

	@Override
	protected final void loadData() {
		super.loadData();
		// 初始化成员变量
		rangeMin = 0;
		rangeMax = 0;
		xLabelCount = 0;
		showZeros = true;
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		addContentView(this.inflater.inflate(ThemeUtil.getLayoutId(this, "patexaminechartpage"), null));

		selDateView = (TextView) findViewById(R.id.patchart_selDate);
		selDateView.setClickable(false);
		selDateView.setVisibility(View.GONE);

		memoView = (TextView) findViewById(R.id.patchart_txt_memo);

		((ImageView) findViewById(R.id.patchart_preDate)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.patchart_nextDate)).setVisibility(View.GONE);

		// 获取图形容器，此处为FrameLayout
		chartPanel = (FrameLayout) findViewById(R.id.patchart_pnl_chart);

		((ImageView) findViewById(R.id.patchart_img_zoomin)).setOnClickListener(new PatExamineChartZoomInListener(this));
		((ImageView) findViewById(R.id.patchart_img_zoomout)).setOnClickListener(new PatExamineChartZoomOutListener(this));

	}

	/**
	 * 初始化一些组件
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// On first launch there is no saved state, so the intent extras supply ItemName and
		// ItemCode. onSaveInstanceState writes the same two keys for re-creation.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			savedInstanceState = intent.getExtras();
		}

		// 设置标题
		titleView.setText(savedInstanceState.getString("ItemName"));

		// 获取项目代码
		itemCode = savedInstanceState.getString("ItemCode");

		memoView.setText("");

		// The cursor is closed as soon as it is converted. Falling back to an empty array keeps
		// resultArray non-null for drawChart and buildDataset.
		Cursor pat_cursor = settings.queryLisResultHistory(app.getUserCode(), app.getAccountId(), "-1", itemCode);
		if (pat_cursor != null) {
			resultArray = settings.cursorToJsonArray(pat_cursor, "");
			pat_cursor.close();
		}
		if (resultArray == null) {
			resultArray = new JSONArray();
		}

		// Only posts message 20; the work that follows is decided by the handler.
		handler.obtainMessage(20).sendToTarget();

	}

	@Override
	protected void onDestroy() {
		resultArray = null;
		super.onDestroy();
	}

	/**
	 * 保存组件信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 保存当前标题
		outState.putString("ItemName", ((TextView) findViewById(R.id.title_text)).getText().toString());
		// 保存项目代码
		outState.putString("ItemCode", itemCode);
	}

}
