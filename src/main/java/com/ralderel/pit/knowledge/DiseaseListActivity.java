/*
 * Searches the disease list by keyword or tag and pages through the results. bindEvents shrinks
 * the loading row, loads the Tag_Disease tags, watches the tag handle's layout and hooks item
 * clicks. resetQuery, also reached from setQueryText, collapses the tags and runs the keyword
 * search. It then starts a QryLoadTask. buildRequest reads the search box and posts the quoted
 * keyword and row offset to qryMDDiseaseList, wrapping the DiseaseList rows or an error into the
 * result package. onCreate sets the category to Disease after the base setup.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pit.QrySearchViewBinder;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病列表查询
 */
public class DiseaseListActivity extends BaseQryActivity {
	/**
	 * 播放动画[切换动画是右入左出]
	 */
	protected final void perform() {
		// Plays the right-in, left-out slide on the main activity if one exists.
		Activity p = app.getMainActivity();
		if (p != null)
			p.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	protected final void setQueryText(Object object, View view) {
		super.setQueryText(object, view);

		// Each base text change immediately re-runs the query, with queryButton as the view passed
		// to the reset.
		resetQuery(queryButton);
	}

	@Override
	final protected void resetQuery(final View view) {
		// The collapse is skipped when no tag panel exists.
		if (this.tagsPanel != null)
			this.collapseTags();

		this.loadingView.setLoadingText("疾病数据加载中");
		super.resetQuery(view);

		// 检索关键字
		this.searchKeyword();

		new QryLoadTask(this).execute();
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();

		// The loading container's height is fixed at 45dp, converted to pixels for this device.
		loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45);

		// 绑定标签
		this.loadTags("PIT/Tag", "Tag_Disease");
		this.setupTags();
		if (this.tagHandle != null) {
			this.tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(new DiseaseListLayoutListener(this));
		}

		// 绑定项选择监听
		this.listView.setOnItemClickListener(new DiseaseListItemClickListener(this));
	}

	/**
	 * 绑定数据
	 */
	@Override
	protected final void bindAdapter() {
		super.bindAdapter();
		// The binder receives a set holding only the Name field.
		Set<String> skips = new HashSet<String>();
		skips.add("Name");
		((JsonAdapter) adapter).setViewBinder(new QrySearchViewBinder(this, skips));
	}

	/**
	 * 获取空数据提示
	 */
	@Override
	protected final String getEmptyMessage() {
		return "疾病列表为空！";
	}

	/**
	 * 构建请求数据包
	 * 
	 * @return 请求包
	 */
	@Override
	protected final JSONObject buildRequest() {
		// The keyword is read from the input box each time a request is built, so the request
		// follows the current text, not the text at reset.
		this.keyword = queryInput.getText().toString();
		
		StringBuilder builder = new StringBuilder("{");
		// For keyword 感冒 and rowCount 20 this gives
		// {"qryMDDiseaseList":{"FilterValue":"感冒","StartPos":20}}. Unlike the detail pages,
		// StartPos here is a JSON number, and the keyword is escaped by quote.
		builder.append("\"qryMDDiseaseList\":{\"FilterValue\":").append(JSONObject.quote(this.keyword))
				.append(",\"StartPos\":").append(rowCount).append("}}");

		JSONObject result = new JSONObject();

		try {
			// 访问服务器数据
			ServerResponse response = this.app.getDataManager().callPlatformService("qryMDDiseaseList", builder.toString());
			if (response != null) {
				if (response.getRet() != 0) {
					// 请求成功
					JSONArray cursor = response.getDataRows("DiseaseList");

					// 设定结果到Json数据包
					JsonResponseHelper.putResult(result, cursor);
				} else {
					// 请求成功，存在错误返回状态
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// 通讯失败
				JsonResponseHelper.putError(result, "疾病列表为空！");
			}

		} catch (Exception ex) {
			// 发生异常, 生成返回错误信息
			JsonResponseHelper.putError(result, ex);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, false);

		// The category is set after initView returns.
		this.category = "Disease";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without super, so this tab page skips the base back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 从子Activity中屏蔽返回按钮功能
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
