/*
 * Lists doctors page by page, filtered by a name or pinyin-initial keyword, showing photo, name,
 * title and expertise for each. onCreate prepares the image loader, the platform URL and an
 * expert-type lookup read from local basic info. buildRequest chooses between the local doctor
 * table and a getDoctorInfo call in perform once per query, on the first page, and keeps that
 * choice for later pages. resetQuery starts a QryLoadTask, and bindEvents triggers the first load.
 */
package com.ralderel.pit.find;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ImageLoadCallback;
import com.ralderel.util.ImageLoader;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DoctorListActivity extends BaseQryActivity
{
	ImageLoader imageLoader;
	/**
	 * Keyed by the Code column; each value is a one-entry map holding the Name column, filled once
	 * in onCreate.
	 */
	Map expertTypes;
	String serverUrl = "";
	/**
	 * Set on the first page only and reused for later pages of the same query.
	 */
	private boolean cacheFresh;
	private AdapterView.OnItemClickListener itemClickListener = new DoctorItemClickListener(this);
	ImageLoadCallback imageCallback = new DoctorListImageCallback(this);

  private JSONObject perform()
  {
    JSONObject ret = new JSONObject();
    try
    {
      this.keyword = this.queryInput.getText().toString();
      StringBuilder requestJson = new StringBuilder("{");
      requestJson.append("\"getDoctorInfo\":{");
      requestJson.append("\"FilterValue\":").append(JSONObject.quote(this.keyword))
        .append(",");
      // StartPos is the offset into the full list, e.g. 40 when two pages of 20 are loaded; the
      // department list sends this value as StartCount.
      requestJson.append("\"StartPos\":").append(this.rowCount)
        .append(",");
      requestJson.append("\"RetCount\":20,");
      requestJson.append("\"OrderField\":\"PY\",");
      requestJson.append("\"TenantID\":")
        .append(ThemeUtil.tenantId)
        .append("}}");
	
      ServerResponse response = this.app.getDataManager().callTenantService(
        "CommonSvr", requestJson.toString());
      // A null response gives the fixed empty-list message. Otherwise a nonzero ret yields the
      // DoctorInfo rows, and a zero ret yields the server's message as the error.
      if (response != null)
        if (response.getRet() != 0)
        {
          JsonResponseHelper.putResult(ret, response.getDataRows("DoctorInfo"));
        }
        else
        {
          String msg = response.getMsg();
          JsonResponseHelper.putError(ret, msg);
        }
      else
      {
        String msg = "医生列表为空！";
        JsonResponseHelper.putError(ret, msg);
      }
    }
    catch (Exception e)
    {
      // Any exception becomes an error entry instead of leaving this method.
      JsonResponseHelper.putError(ret, e);
    }

    return ret;
  }

  @Override
  protected final void resetQuery(View v)
  {
    super.resetQuery(v);
    // Starts a new load task after super.resetQuery has run.
    new QryLoadTask(this).execute(new Void[0]);
  }
  @Override
  protected final void bindEvents()
	{
		super.bindEvents();

		loadingView.showEmpty("医生列表为空！");
    loadingView.setLoadingText("医生列表加载中");
    listView.setOnItemClickListener(this.itemClickListener);
    queryInput.setHint("中文或拼音首字母");
    backView.setVisibility(View.VISIBLE);
    titleView.setText("医生列表");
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
        ThemeUtil.getLayoutId(this, "doctorlist_item"),
        rows,
        new String[] { "PhotoPath", "Name", "ExpertType", "Expertises" }, 
        new int[] { R.id.doctorlist_item_photo,
          R.id.doctorlist_item_name, R.id.doctorlist_item_title,
          R.id.doctorlist_item_expert });
		// Name and Expertises are the key columns given to DoctorListAdapter, which serves as the
		// view binder.
		Set<String> keyColumns = new HashSet();
		keyColumns.add("Name");
		keyColumns.add("Expertises");
    // The local variable shadows the adapter field; the field keeps the JsonAdapter, and this
    // binder is only attached to it.
    DoctorListAdapter adapter = new DoctorListAdapter(this, keyColumns);
    ((JsonAdapter)this.adapter).setViewBinder(adapter);
    listView.setAdapter(this.adapter);
	}

	@Override
	protected final JSONObject buildRequest()
	{
		if (rows == null)
		{
			rowCount = 0;

      // the local cache is used when it is not older than the data update time
      this.cacheFresh = (this.settings.getBasicLastTime("lastdoctorupdate")
        .longValue() >= ThemeUtil.EPOCH_2000.longValue());
		}
		else
		{
			rowCount = rows.length();
		}

		JSONObject response;


		if (this.cacheFresh)
		{
      response = new JSONObject();
      if (ThemeUtil.hasTenant())
      {
        keyword = queryInput.getText().toString();
        // The cached search orders by the d.PY column, with the same keyword and offset the server
        // path would use.
        JsonResponseHelper.putResult(response, settings.searchDoctors(ThemeUtil.tenantId, "d.PY", keyword, this.rowCount));
      }
      else
      {
        String msg = "请选择平台！";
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
		this.imageLoader = this.app.getImageLoader();
		this.serverUrl = this.app.getDataManager().getPlatformUrl();
		this.expertTypes = new HashMap();
		// Reads the tenant's Doctor_Expertype entries once, before any list page loads.
		Cursor cursor = this.app.getSettings().queryBasicInfoByCode(ThemeUtil.tenantId, "Doctor_Expertype", "-1", "1");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
        String code = cursor.getString(cursor.getColumnIndex("Code"));
        String name = cursor.getString(cursor
          .getColumnIndex("Name"));
				Map item = new HashMap();
        item.put("Name", name);
        // A repeated code replaces the earlier entry.
        this.expertTypes.put(code, item);
				cursor.moveToNext();
			}

			cursor.close();
		}
	}
}
