/*
 * Searchable drug list filtered by tags, built on BaseQryActivity. Picking a tag through
 * setQueryText reruns the search at once through resetQuery. resetQuery collapses the tag panel,
 * resets the base state, runs searchKeyword and starts a QryLoadTask. buildRequest sends the
 * current keyword and rowCount to the qryMDDrugList service and wraps either the DrugList rows or
 * an error into a JSONObject. onCreate sets the category to "Drug" after the base initView.
 */
package com.ralderel.pit.knowledge;

import android.os.Bundle;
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

import org.json.JSONObject;

/**
 * 药品列表界面
 * 
 */
public class DrugListActivity extends BaseQryActivity {	
	/**
	 * 设置用户输入的查询参数
	 * @param item 查询分类项
	 * @param tag 查询分类项的标签
	 */
	@Override
	protected final void setQueryText(Object item, View tag) {
		super.setQueryText(item, tag);

		// Once the base class has recorded the chosen item, the search restarts with the query
		// button as the view, so the list reloads right after a tag is picked.
		this.resetQuery(this.queryButton);
	}

	/**
	 * 重置查询回调方法
	 * @param view 重置按钮
	 */
	@Override
	protected final void resetQuery(View view) {
		// 显示加载提示
		this.loadingView.setLoadingText("药品数据加载中");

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

		titleView.setText("药品库");
		okButton.setVisibility(View.INVISIBLE);
		
		// Fixes the loading container at 45 dp, converted to pixels for this screen's density.
		this.loadingView.getContainer().getLayoutParams().height = ThemeUtil.dipToPx(this, 45.0F);
	
		// 绑定标签数据
		this.loadTags("PIT/Tag", "Tag_Drug");

		this.setupTags();

		if (this.tagHandle != null) {
			// The layout listener is registered only when a tag handle exists.
			this.tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(new DrugListLayoutListener(this));
		}

		listView.setOnItemClickListener(new DrugListItemClickListener(this));
	}

	/**
	 * 将数据绑定到适配器
	 */
	@Override
	protected final void bindAdapter() {
		// 适配器初始化
		if (this.rows != null) {
			// Built only when rows is non-null, and it maps each row's Name field to the item's
			// name TextView.
			adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "druglist_item"), rows, new String[] { "Name" }, new int[] { R.id.druglist_item_txt_name });

			// Hides the vertical scroll bar for the list.
			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
		}

		// 绑定视图
		Set<String> fields = new HashSet<String>();

		// Name is the only column handed to the search view binder.
		fields.add("Name");

		((JsonAdapter) adapter).setViewBinder(new QrySearchViewBinder(this, fields));
	}

	/**
	 * @return 空数据文字提示信息
	 */
	@Override
	protected final String getEmptyMessage() {
		return "药品列表为空！";
	}

	/**
	 * 查询药品数据请求
	 * 
	 * @return JSONObject 查询结果
	 */
	@Override
	protected final JSONObject buildRequest() {
		// Read fresh on every call, so the request always carries the text currently in the input.
		this.keyword = queryInput.getText().toString();

		StringBuilder content = new StringBuilder("{");

		content.append("\"").append("qryMDDrugList").append("\":");
		// JSONObject.quote escapes the keyword and wraps it in quotes. With keyword 阿 and rowCount
		// 0 the body is {"qryMDDrugList":{"FilterValue":"阿","StartPos":0}}.
		content.append("{\"").append("FilterValue").append("\":").append(JSONObject.quote(this.keyword)).append(",");
		content.append("\"").append("StartPos").append("\":").append(rowCount).append("}}");

		JSONObject result = new JSONObject();

		try {
			ServerResponse response = app.getDataManager().callPlatformService("qryMDDrugList", content.toString());

			if (response != null) {
				// A non-zero return code counts as success and stores the DrugList rows. A code of
				// zero stores an error that carries the server's message.
				if (response.getRet() != 0) {
					JsonResponseHelper.putResult(result, response.getDataRows("DrugList"));
				} else {
					JsonResponseHelper.putError(result, response.getMsg());
				}
			} else {
				// A null response becomes an error with fixed text.
				JsonResponseHelper.putError(result, "药品数据为空！");
			}
		} catch (Exception err) {
			// Any exception, including one from the service call, is stored as an error rather
			// than thrown, so the method always returns a JSONObject.
			JsonResponseHelper.putError(result, err);
		}

		return result;
	}

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用基类方法
		super.initView(savedInstanceState, true);

		// 设置类型
		this.category = "Drug";
	}
}
