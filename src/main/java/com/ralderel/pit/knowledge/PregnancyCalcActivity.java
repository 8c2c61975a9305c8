/*
 * Pregnancy calculator: a header of date figures derived from a saved pregnancy start time, over a
 * list of pregnancy-month rows fetched from the platform. bindEvents builds the header, reads the
 * saved start time (or uses now) and calls updatePregnancyTime. That method saves the time and
 * refreshes every header field. When no rows are loaded it starts a query through resetQuery;
 * otherwise it rebinds the existing rows. resetQuery runs a QryLoadTask, buildRequest turns the
 * service reply into a JSON result, and bindAdapter shows the rows and scrolls toward the current
 * month.
 */
package com.ralderel.pit.knowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ImageLoadCallback;
import com.ralderel.util.ImageLoader;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * 类 名：围产保健 功能说明：一级界面主程序
 * 
 */
public class PregnancyCalcActivity extends BaseQryActivity {
	/**
	 * 280 days is 40 weeks; 84 days is 12 weeks.
	 */
	static int fullTermDays = 280;
	static int firstTrimesterDays = 84;
	/**
	 * Settings key under which the start time is stored as a decimal string of milliseconds.
	 */
	static String pregnancyTimeKey = "LIB_PregnancyTime";
	ImageLoader imageLoader;
	String webRoot;
	String imagePath;
	TextView currentDateView;// 当前日期
	TextView elapsedDaysView;// 已怀孕天数
	TextView dueDateView;// 预产期
	TextView remainingDaysView;// 距预产期天数
	TextView firstTrimesterDateView;// 3孕期截止日期
	TextView progressView;// 日期进度
	Button selectDateButton;// 日期选择按钮
	int elapsedDays; // 已怀孕天数
	long startTime = 0;

	// 设置怀孕日期，保存后刷新列表与头部信息
	static void updatePregnancyTime(PregnancyCalcActivity activity, long time) {
		activity.startTime = time;
		activity.settings.setConfig(pregnancyTimeKey, "" + activity.startTime);
		activity.selectDateButton.setText(DateUtil.formatDateTime(new Date(
				activity.startTime), "yyyy-MM-dd"));
		// Integer division truncates to whole days: a start 10 days and 5 hours ago gives 10. A
		// start time in the future gives zero or a negative count.
		activity.elapsedDays = (int) ((new Date().getTime() - activity.startTime) / 86400000L);
		// A null rows means nothing has been loaded yet, so a query starts. Otherwise only a
		// rebind is needed, so the list selection follows the new elapsedDays.
		if (activity.rows == null) {
			activity.resetQuery((View) null);
		} else {
			activity.bindAdapter();
		}
		activity.currentDateView.setText(DateUtil.formatDateTime(new Date(),
				"yyyy-MM-dd"));
		activity.elapsedDaysView.setText(activity.elapsedDays + "天");
		activity.dueDateView.setText(DateUtil.formatDateTime(new Date(
				activity.startTime + fullTermDays * 86400000L), "yyyy-MM-dd"));
		// Uses the literal 280; for example, 100 elapsed days shows "180天".
		activity.remainingDaysView.setText(280 - activity.elapsedDays + "天");
		activity.firstTrimesterDateView.setText(DateUtil.formatDateTime(new Date(
				activity.startTime + firstTrimesterDays * 86400000L), "yyyy-MM-dd"));
		// 70 days gives 70 * 100.0 / 280 = 25.0, shown as "25%". The int cast drops any fraction.
		activity.progressView.setText((int) (activity.elapsedDays * 100.0 / fullTermDays) + "%");
	}

	@Override
	protected final void setQueryText(Object aRows, View root) {
		super.setQueryText(aRows, root);

		// After the base class handles the query text, a new load is started with queryButton as
		// the source view.
		resetQuery(queryButton);
	}

	@Override
	protected final void resetQuery(View aView) {
		loadingView.setLoadingText("孕期数据加载中");
		super.resetQuery(aView);

		// Runs the query asynchronously; its results come back through the base query machinery
		// into rows and bindAdapter.
		QryLoadTask qlt = new QryLoadTask(this);
		qlt.execute();
	}

	@Override
	protected final void bindEvents() {

		super.bindEvents();

		titleView.setText("孕期计算器");
		okButton.setVisibility(View.INVISIBLE);
		filterPanel.setVisibility(View.GONE);
		headerLayout.removeAllViews();

		// 头部信息
		View headView = inflater.inflate(ThemeUtil.getLayoutId(this,
				"pregnancycalc_head_page"), null);
		headerLayout.addView(headView);
		headerLayout.setVisibility(View.VISIBLE);

		currentDateView = (TextView) headView.findViewById(R.id.tv_d1); // 当前日期
		elapsedDaysView = (TextView) headView.findViewById(R.id.tv_d2); // 已怀孕天数
		dueDateView = (TextView) headView.findViewById(R.id.tv_d3); // 预产期
		remainingDaysView = (TextView) headView.findViewById(R.id.tv_d4); // 距预产期天数
		firstTrimesterDateView = (TextView) headView.findViewById(R.id.tv_d5); // 3孕期截止日期
		progressView = (TextView) headView.findViewById(R.id.tv_d6); // 日期进度
		loadingView.hide();

		selectDateButton = (Button) headView.findViewById(R.id.btn_selecttime); // 日期选择按钮
		// 设置日期按钮
		selectDateButton
				.setOnClickListener(new PregnancyCalcDateClickListener(this));

		// 列表项点击事件
		listView
				.setOnItemClickListener(new PregnancyCalcItemClickListener(this));

		// 设置已保存的默认怀孕日期
		startTime = Long.parseLong(settings.getConfigOrDefault(pregnancyTimeKey, new Date()
				.getTime()
				+ ""));
		// With nothing saved, the start date is today. updatePregnancyTime fills the head
		// fields and loads the list.
		selectDateButton.setText(DateUtil.formatDateTime(new Date(startTime),
				"yyyy-MM-dd"));
		updatePregnancyTime(this, startTime);

	}

	@Override
	protected final void bindAdapter() {
		if (rows != null) {
			adapter = new PregnancyCalcAdapter(this, this, ThemeUtil.getLayoutId(this,
					"pregnancycalc_list_item"), rows, new String[] { "Title",
					"Comment", "ImgPath" }, new int[] { R.id.tv_list_name,
					R.id.tv_list_content, R.id.iv_list_content });

			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);

			// Each list row stands for 28 days, so 100 elapsed days selects row 100 / 28 = 3.
			listView.setSelection(elapsedDays / 28);
		}
	}

	@Override
	protected final String getEmptyMessage() {
		return "孕期数据为空！";
	}

	@Override
	protected final JSONObject buildRequest() {
		// Request body is {"qryMDPregnancyMonth":{}}.
		StringBuilder param = new StringBuilder("{");
		param.append("\"qryMDPregnancyMonth\":{}");
		param.append("}");
		JSONObject result = new JSONObject();

		try {
			ServerResponse response = app.getDataManager().callPlatformService("qryMDPregnancyMonth",
					param.toString());
			if (response != null) {
				// A non-zero ret is treated as success, and its PregnancyMonth rows become the
				// result. A zero ret stores the response message as an error.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(result, response
							.getDataRows("PregnancyMonth"));
				} else {
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				JsonResponseHelper.putError(result, "孕期数据为空！");
			}
		} catch (Exception ex) {
			// Any exception also becomes an error entry, so a JSONObject is returned in every
			// case.
			JsonResponseHelper.putError(result, ex);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		category = "PregnancyCalc";

		imageLoader = app.getImageLoader();
		webRoot = app.getDataManager().getPlatformUrl();
		// Local folder that caches the month images.
		imagePath = app.getDataManager().getFilesPath()
				+ "/Images/PregnancyCalc/";
	}

	// 图片下载处理事件
	ImageLoadCallback dateListener = new PregnancyCalcImageCallback(this);

}
