/*
 * Searchable first-aid list filtered by tags, on BaseQryActivity. setQueryText records the choice
 * through the base class and then calls resetQuery. resetQuery collapses the tags, resets the base
 * state, runs searchKeyword and starts a QryLoadTask. buildRequest calls qryMDFirstAidList with
 * the keyword and rowCount and returns either the FirstAidList rows or an error inside a
 * JSONObject. The category is "FirstAid".
 */
package com.ralderel.pit.knowledge;

import android.os.Bundle;
import android.view.View;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pit.QrySearchViewBinder;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 急救列表界面
 * 
 */
public class FirstAidListActivity extends BaseQryActivity {	
	/**
	 * 设置用戶输入的查询参数
	 * @param item 查询菜单项
	 * @param tag 查询分类项的标签
	 */
	@Override
	protected final void setQueryText(Object item, View tag) {
		super.setQueryText(item, tag);

		// Picking a tag reloads the list immediately.
		this.resetQuery(this.queryButton);
	}

	/**
	 * 重置查询回调方法
	 * @param view 新点击键
	 */
	@Override
	protected final void resetQuery(View view) {
		// 显示加载提示
		this.loadingView.setLoadingText("急救数据加载中");
		
		// 折叠标签
		if (this.tagsPanel != null) {
			// Collapsed only when a tag panel exists.
			this.collapseTags();
		}

		// 调用基类方法
		super.resetQuery(view);

		// 查询关键词
		this.searchKeyword();

		// 查询列表数据
		new QryLoadTask(this).execute();
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();

		titleView.setText("急救库");
		okButton.setVisibility(View.INVISIBLE);
		
		// The loading container is fixed at 45 dp, converted to pixels.
		this.loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45.0F);
	
		// 绑定标签数据
		this.loadTags("PIT/Tag", "Tag_FirstAid");

		// 设置标签列表
		this.setupTags();

		if (this.tagHandle != null) {
			// The layout listener is attached only when a tag handle exists.
			this.tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(new FirstAidListLayoutListener(this));
		}

		// 绑定列表事件
		listView.setOnItemClickListener(new FirstAidListItemClickListener(this));
	}

	/**
	 * 绑定Adapter
	 */
	@Override
	protected final void bindAdapter() {
		// The cast below assumes the base class created a JsonAdapter.
		super.bindAdapter();

		// 绑定视图
		Set<String> binderColumns = new HashSet<String>();

		binderColumns.add("Name");
		((JsonAdapter) adapter).setViewBinder(new QrySearchViewBinder(this, binderColumns));
	}

	/**
	 * 获取空提示信息
	 * @return 空数据时提示信息
	 */
	@Override
	protected final String getEmptyMessage() {
		return "急救数据为空！";
	}

	/**
	 * 构造请求内容
	 * @return 往服务器传递的内容
	 */
	@Override
	protected final JSONObject buildRequest() {
		this.keyword = this.queryInput.getText().toString();

		StringBuilder content = new StringBuilder("{");

		content.append("\"qryMDFirstAidList\":");
		// With an empty keyword and rowCount 0 the body is
		// {"qryMDFirstAidList":{"FilterValue":"","StartPos":0}}.
		content.append("{\"FilterValue\":").append(JSONObject.quote(this.keyword)).append(",");
		content.append("\"StartPos\":").append(this.rowCount).append("}}");

		JSONObject result = new JSONObject();

		String sql = content.toString();

		try {
			ServerResponse response = app.getDataManager().callPlatformService("qryMDFirstAidList", sql);

			if (response != null) {
				// A non-zero return code stores the FirstAidList rows; zero stores the server
				// message as an error.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(result, response.getDataRows("FirstAidList"));
				} else {
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// A null response gets the same text as the empty-list message.
				JsonResponseHelper.putError(result, "急救数据为空！");
			}
		} catch (Exception err) {
			// Exceptions end up as an error entry, so a JSONObject is always returned.
			JsonResponseHelper.putError(result, err);
		}

		return result;
	}

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用基类方法
		super.initView(savedInstanceState, true);

		this.category = "FirstAid";
	}
}
