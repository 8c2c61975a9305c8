/*
 * Searchable, paged list of charge item prices. bindEvents configures the query screen and
 * triggers resetQuery, which starts a QryLoadTask. buildRequest sets the page offset from the rows
 * already loaded and calls perform. perform sends a getChargeItem query to the CommonSvr tenant
 * service and packs the rows or an error into a JSONObject through JsonResponseHelper. bindAdapter
 * maps each row's Name, Spec and Price into the price_list_item views.
 */
package com.ralderel.pit.price;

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

public class PriceListActivity extends BaseQryActivity {

	private JSONObject perform() {
		JSONObject result = new JSONObject();

		this.keyword = this.queryInput.getText().toString();

		StringBuilder sb = new StringBuilder();
		sb.append("{");

		// JSONObject.quote escapes the typed keyword into a JSON string. StartCount pages by
		// offset, with 20 rows per call.
		sb.append("\"getChargeItem\":{")
				.append("\"FilterValue\":").append(JSONObject.quote(this.keyword))
				.append(",\"StartCount\":").append(rowCount)
				.append(",\"RetCount\":20,\"OrderField\":\"Name\",\"TenantID\":").append(ThemeUtil.tenantId).append("}");

		sb.append("}");

		String strJson = sb.toString();

		try {
			ServerResponse res = app.getDataManager().callTenantService("CommonSvr", strJson);
			if (res != null) {
				// A nonzero return code is taken as success and the ChargeItem rows are returned.
				// Otherwise the server message becomes the error.
				if (res.getRet() != 0) {
					JsonResponseHelper.putResult(result, res.getDataRows("ChargeItem"));

				} else {
					JsonResponseHelper.putError(result, res.getMsg());
				}
			} else {
				JsonResponseHelper.putError(result, "项目价格数据为空！");
			}
		} catch (Exception ex) {
			JsonResponseHelper.putError(result, ex);
		}

		return result;
	}

	@Override
	protected final void resetQuery(View v) {
		super.resetQuery(v);

		QryLoadTask task = new QryLoadTask(this);
		task.execute();
	}

	@Override
	protected final void bindEvents() {

		super.bindEvents();

		this.loadingView.setLoadingText("项目价格数据加载中");
		this.queryInput.setHint("中文或拼音首字母");

		this.backView.setVisibility(View.VISIBLE);
		this.titleView.setText("项目价格");
		this.commentText.setText("名称：");
		this.okButton.setVisibility(View.INVISIBLE);

		// setDivider resets the divider height, so the 5dp spacing has to be set after the divider
		// is removed.
		this.listView.setDivider(null);
		this.listView.setDividerHeight(ThemeUtil.dipToPx(this, 5.0f));

		this.resetQuery(null);
	}

	@Override
	protected final void bindAdapter() {
		adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "price_list_item"), this.rows, new String[] { "Name", "Spec", "Price" }, new int[] { R.id.price_list_item_name, R.id.price_list_item_spec, R.id.price_list_item_price });

		Set<String> textFields = new HashSet<String>();
		textFields.add("Name");

		QrySearchViewBinder binder = new QrySearchViewBinder(this, textFields);
		((JsonAdapter)adapter).setViewBinder(binder);

		this.listView.setAdapter(adapter);
	}

	@Override
	protected final JSONObject buildRequest() {

		// For example, with 40 rows already loaded StartCount is 40 and the next call asks for
		// rows 40 to 59. With no rows it is 0.
		if (this.rows == null) {
			rowCount = 0;
		} else {
			rowCount = this.rows.length();
		}

		return this.perform();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, true);
	}

}
