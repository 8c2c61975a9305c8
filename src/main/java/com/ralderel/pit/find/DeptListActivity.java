/*
 * Lists departments page by page, filtered by a name or pinyin-initial keyword, and opens a
 * department when an item is clicked. buildRequest produces each page. On the first page it
 * decides once whether to use the local department table; later pages of the same query use that
 * same source, either settings.searchDepts or a getDeptInfo call to the tenant service in perform.
 * Both paths return a JSONObject filled through JsonResponseHelper with either rows or an error
 * message. resetQuery starts a QryLoadTask, and bindEvents calls it once for the first page.
 */
package com.ralderel.pit.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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

public class DeptListActivity extends BaseQryActivity
{
  /**
   * Set only when rows is null, i.e. on the first page, and reused for later pages, so one query
   * never mixes cached rows with server rows.
   */
  private boolean cacheFresh;
	private AdapterView.OnItemClickListener itemClickListener = new DeptListItemClickListener(this);

	private JSONObject perform()
	{
		JSONObject ret = new JSONObject();
		// The keyword is read from the input again for every page.
		keyword = queryInput.getText().toString();
		StringBuilder requestJson = new StringBuilder("{");
		requestJson.append("\"getDeptInfo\":{");
		// JSONObject.quote escapes the keyword and adds the surrounding quotes.
		requestJson.append("\"FilterValue\":").append(JSONObject.quote(keyword)).append(",");
		// StartCount is the number of rows already loaded, e.g. 20 after the first page of 20.
		requestJson.append("\"StartCount\":").append(rowCount).append(",");
		requestJson.append("\"RetCount\":20,");
		requestJson.append("\"OrderField\":\"PY\",");
		requestJson.append("\"TenantID\":").append(ThemeUtil.tenantId).append("}}");
		try
		{
			ServerResponse response = app.getDataManager().callTenantService("CommonSvr", requestJson.toString());
			// A null response gives the fixed empty-list message. Otherwise a nonzero ret yields
			// the DeptInfo rows, and a zero ret yields the server's message as the error.
			if (response != null)
				if (response.getRet() != 0)
				{
					JsonResponseHelper.putResult(ret, response.getDataRows("DeptInfo"));
				}
				else
				{
					String msg = response.getMsg();
					JsonResponseHelper.putError(ret, msg);
				}
			else
			{
				String msg = "科室列表为空！";
				JsonResponseHelper.putError(ret, msg);
			}
		}
		catch (Exception e)
		{
			// Any exception, including a failed service call, becomes an error entry instead of
			// leaving this method.
			JsonResponseHelper.putError(ret, e);
		}

		return ret;
	}

	@Override
	protected final void resetQuery(View v)
	{
		super.resetQuery(v);
    // Starts a new load task after super.resetQuery, so the load sees whatever state the base
    // class has reset.
    new QryLoadTask(this).execute(new Void[0]);
	}

	@Override
	protected final void bindEvents()
	{
		super.bindEvents();

		loadingView.showEmpty("科室列表为空！");
		loadingView.setLoadingText("科室列表加载中");
		queryInput.setHint("中文或拼音首字母");
		listView.setOnItemClickListener(itemClickListener);
		backView.setVisibility(View.VISIBLE);
		titleView.setText("科室列表");
		commentText.setText("名称：");
		okButton.setVisibility(View.INVISIBLE);
		listView.setDivider(null);
		listView.setDividerHeight(ThemeUtil.dipToPx(this, 5.0F));

		// Triggers the first load once all views are set up.
		resetQuery(null);
	}

	@Override
	protected final void bindAdapter()
	{
		adapter = new JsonAdapter(this,
        ThemeUtil.getLayoutId(this, "deptlist_item"),
        rows,
        new String[] { "Name", "Expertises", "Place" }, 
        new int[] { R.id.dept_list_txt_name,
          R.id.dept_list_txt_experties, R.id.dept_list_txt_place });
		// Only the Name column is passed to QrySearchViewBinder as a key column.
		Set<String> keyColumns = new HashSet();
		keyColumns.add("Name");
		QrySearchViewBinder viewBinder = new QrySearchViewBinder(this, keyColumns);
		((JsonAdapter) adapter).setViewBinder(viewBinder);
		listView.setAdapter(adapter);
	}

	@Override
	protected final JSONObject buildRequest()
	{
		if (rows == null)
		{
			rowCount = 0;

      // the local cache is used when it is not older than the data update time
      cacheFresh = (this.settings.getBasicLastTime("lastdeptupdate").longValue() >= ThemeUtil.EPOCH_2000.longValue());
		}
		else
		{
			// Later pages start at the number of rows already held, so rowCount works as the
			// offset.
			rowCount = rows.length();
		}

		JSONObject response;


		if (cacheFresh)
		{
      response = new JSONObject();
      // The cached path needs a tenant; without one an error is returned instead of rows.
      if (ThemeUtil.hasTenant())
      {
        keyword = queryInput.getText().toString();
        // Searches the local table ordered by PY, with the same keyword and offset the server path
        // would use.
        JsonResponseHelper.putResult(response, settings.searchDepts(ThemeUtil.tenantId, "PY", keyword, rowCount));
      }
      else
      {
        String msg = "平台信息不正确！";
        JsonResponseHelper.putError(response, msg);
      }
		}
		else
		{
			response = perform();
		}

		return response;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState, true);
	}
}
