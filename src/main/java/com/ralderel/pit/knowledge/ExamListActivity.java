/*
 * Searchable examination list filtered by tags, on the same BaseQryActivity pattern. Choosing a
 * tag in setQueryText calls resetQuery at once, which collapses the tags, resets the base state,
 * runs searchKeyword and starts a QryLoadTask. buildRequest queries qryMDExamineList with the
 * keyword and rowCount and returns either the ExamineList rows or an error inside a JSONObject.
 * bindAdapter relies on the base adapter and adds a binder for Name. The category is "Examine".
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
 * 检查列表界面
 */
public class ExamListActivity extends BaseQryActivity {
	/**
	 * 设置用戶输入的查询参数
	 * @param item 查询菜单项
	 * @param tag 查询分类项的标签
	 */
	@Override
	protected final void setQueryText(Object item, View tag) {
		super.setQueryText(item, tag);

		// Reloads the list right after the base class records the chosen item.
		this.resetQuery(this.queryButton);
	}

	/**
	 * 重置查询回调方法
	 * 
	 * @param view
	 *            重置按钮
	 */
	@Override
	protected final void resetQuery(View view) {
		// 显示加载提示
		this.loadingView.setLoadingText("检查数据加载中");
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

		// Sets the fixed title and hides the OK button while keeping its space in the layout.
		titleView.setText("检查库");
		okButton.setVisibility(View.INVISIBLE);
		
		// Fixes the loading container at 45 dp, converted to pixels.
		this.loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45.0F);
	
		// 绑定标签数据
		this.loadTags("PIT/Tag", "Tag_Examine");

		// 设置标签列表
		this.setupTags();

		if (this.tagHandle != null) {
			// The layout listener is added only when a tag handle exists.
			this.tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(new ExamListLayoutListener(this));
		}

		listView.setOnItemClickListener(new ExamListItemClickListener(this));
	}

	/**
	 * 将数据绑定到适配器
	 */
	@Override
	protected final void bindAdapter() {
		// The base class builds the adapter, and the cast below assumes it is a JsonAdapter.
		super.bindAdapter();

		// 绑定视图
		Set<String> binderColumns = new HashSet<String>();

		// Name is the only column given to the search binder.
		binderColumns.add("Name");
		((JsonAdapter) adapter).setViewBinder(new QrySearchViewBinder(this, binderColumns));
	}

	/**
	 * @return 空数据文字提示信息
	 */
	@Override
	protected final String getEmptyMessage() {
		return "检查列表为空！";
	}

	/**
	 * 查询结果
	 * 
	 * @return JSONObect 查询结果
	 */
	@Override
	protected final JSONObject buildRequest() {
		// Taken from the input on every call.
		this.keyword = this.queryInput.getText().toString();

		StringBuilder content = new StringBuilder("{");

		content.append("\"").append("qryMDExamineList").append("\":");
		// JSONObject.quote escapes the keyword. With keyword 血 and rowCount 20 the body is
		// {"qryMDExamineList":{"FilterValue":"血","StartPos":20}}.
		content.append("{\"").append("FilterValue").append("\":").append(JSONObject.quote(this.keyword)).append(",");
		content.append("\"").append("StartPos\":").append(rowCount).append("}}");

		JSONObject result = new JSONObject();

		try {
			ServerResponse response = app.getDataManager().callPlatformService("qryMDExamineList", content.toString());

			if (response != null) {
				// A non-zero return code is success and stores the ExamineList rows; zero stores
				// the server message as an error.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(result, response.getDataRows("ExamineList"));
				} else {
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// A null response becomes a fixed error message.
				JsonResponseHelper.putError(result, "检查项目为空！");
			}
		} catch (Exception err) {
			// Exceptions are stored in the result, never thrown.
			JsonResponseHelper.putError(result, err);
		}

		return result;
	}

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用基类方法
		super.initView(savedInstanceState, true);

		this.category = "Examine";
	}
}
