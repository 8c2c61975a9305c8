/*
 * Shows one of five lists, chosen by the "Type" launch extra: doctors, reports, recipe details,
 * ward item sums and charge details. loadData copies the launch extras into fields, and the later
 * steps branch on listType. bindAdapter builds the row layout for that type, and bindEvents sets
 * the title and filter panel, then calls resetQuery, which starts a QryLoadTask. buildRequest
 * fills a JSON object with either rows or an error, taking them from a server service or, for
 * reports, from the local store. onResume loads the expert type names used by the doctor list.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pit.find.DoctorDetailActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ImageLoadCallback;
import com.ralderel.util.ImageLoader;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据列表：
 *      专家列表(DoctorList)
 *      报告列表(AllReport)
 *      处方明细(RecipeDetail)
 *      费用明细(WardItemSum)
 *      费用明细(ChargeDetail)
 */
public class DataListActivity extends BaseQryActivity {
	
	/**
	 * Taken from the "ID" extra and sent back as the record ID in the ward and charge requests.
	 */
	String recordId;
	String patientId;
	String accountId = "";
	String listType;
	private String deptCode;
	String module;
	private String title;
	
	/**
	 * These three are reset or set again on each buildRequest call, and only for the branch that
	 * matches listType.
	 */
	private String serviceName;
	private String methodName;
	private String requestJson;
	
	/**
	 * Maps an expert type code to a map whose only key is "Name". It is filled in onResume, and
	 * only for the doctor list.
	 */
	Map expertTypeNames;
	ImageLoadCallback requestListener = new DataListImageCallback(this);
	ImageLoader sessionHelper;
	
	/**
	 * Reuses a row layout as the list's column header. It clears headerLayout, inflates the row,
	 * sets the header height from the headerheight dimension and fills it with the row view.
	 */
	private void setHeaderView(int layoutId, int godetailId) 
	{
		Resources r = getResources();
		headerLayout.setVisibility(View.VISIBLE);
		headerLayout.removeAllViews();
		View headerView = inflater.inflate(layoutId, null);
		headerView.setBackgroundColor(r.getColor(R.color.titlelist));
		headerLayout.getLayoutParams().height = (int)r.getDimension(R.dimen.headerheight);
		headerLayout.addView(headerView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		ImageView goDetailView = (ImageView)headerView.findViewById(godetailId);
		// INVISIBLE keeps the arrow's space, so the header columns keep the same widths as the
		// rows below.
		if (goDetailView.getVisibility() == View.VISIBLE)
			goDetailView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Opens the detail page of the clicked row, depending on the list type.
	 */
	void openItem(JSONObject item) {
		// A null item is ignored, with no navigation and no transition.
		if (item != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The row's "Code" is passed on as "DoctorCode".
			if ("DoctorList".equals(listType)) {
				bundle.putString("Name", item.optString("Name"));
				bundle.putString("DoctorCode", item.optString("Code"));
				bundle.putString("DeptCode", item.optString("DeptCode"));
				bundle.putString("DeptName", item.optString("DeptName"));
				intent.putExtras(bundle);
				intent.setClass(this, DoctorDetailActivity.class);
				startActivity(intent);
			} else if ("AllReport".equals(listType)) {
				bundle.putString("PatID", patientId);
				bundle.putString("ID", item.optString("ID"));
				bundle.putString("Category", item.optString("Category"));
				bundle.putString("RepNo", item.optString("RepNo"));
				// Title is the formatted charge date, a space, then the report name.
				bundle.putString("Title", 
						DateUtil.formatDate(DateUtil.parseJsonDate(item.optString("ChargeDate"))) + " "
						+ item.optString("Name"));
				intent.putExtras(bundle);
				intent.setClass(this, ReportDetailActivity.class);
				startActivity(intent);
			} else if ("WardItemSum".equals(listType)) {
				// Opens this same activity again as a ChargeDetail list for the clicked item,
				// passing its code and the current CureNo, module and record ID.
				bundle.putString("ID", recordId);
				bundle.putString("PatID", patientId);
				bundle.putString("ItemCode", item.optString("Code"));
				bundle.putString("CureNo", getExtra("CureNo"));
				bundle.putString("Type", "ChargeDetail");
				bundle.putString("Module", module);
				bundle.putString("Title", item.optString("Name"));
				intent.putExtras(bundle);
				intent.setClass(this, DataListActivity.class);
				startActivity(intent);
			}
			// Runs for every non-null item, including list types that open no page.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}
	
	/**
	 * Reads from the launch intent's extras, which must be non-null or this throws
	 * NullPointerException.
	 */
	private String getExtra(String name) {
		Bundle extras = getIntent().getExtras();
		return extras.getString(name);
	}
	
	@Override
	protected final void onDataLoaded(JSONObject jsonResult) {
		super.onDataLoaded(jsonResult);
		// Only the doctor list and the charge detail list keep pull-to-refresh paging. Every other
		// list turns it off after its first load.
		if (!"DoctorList".equals(listType) && !"ChargeDetail".equals(listType))
			pullList.setMode(Mode.DISABLED);	
	}
	
	@Override
	protected final void resetQuery(View view) {	
		// Loading text depends on the list type, with a generic text for any unknown type.
		String loadingMsg = "数据加载中";
		if ("DoctorList".equals(listType))
			loadingMsg = "医生加载中";
		else if ("AllReport".equals(listType))
			loadingMsg = "报告加载中";
		else if ("RecipeDetail".equals(listType))
			loadingMsg = "明细加载中";
		else if ("WardItemSum".equals(listType)) 
			loadingMsg = "明细加载中";
		else if ("ChargeDetail".equals(listType))
			loadingMsg = "费用加载中";
		loadingView.setLoadingText(loadingMsg);
		super.resetQuery(view);
		// A new task is created on each call, after the loading text is set and the base reset has
		// run.
		QryLoadTask t = new QryLoadTask(this);
		t.execute();
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
		// Every list type is read from these extras, so they must be present. listType decides
		// every later branch.
		Bundle extras = getIntent().getExtras();
		recordId = extras.getString("ID");
		patientId = extras.getString("PatID");
		// The "Code" extra is the department code, used only by the doctor list request.
		deptCode = extras.getString("Code");
		listType = extras.getString("Type");
		module = extras.getString("Module");
		title = extras.getString("Title");
		accountId = app.getDataManager().getPlatformUrl();
	}
	
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		titleView.setText(title);
		okButton.setText("首页");
		okButton.setOnClickListener(new HospMainSlideClickListener(this));
		// The filter panel and its separator are shown only for the doctor list.
		boolean isDoctorList = "DoctorList".equals(listType); 
		filterPanel.setVisibility(isDoctorList ? View.VISIBLE : View.GONE);
		findViewById(R.id.datalist_spider_1).setVisibility(isDoctorList ? View.VISIBLE : View.GONE);
		if ("ChargeDetail".equals(listType))
			okButton.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new DataListItemClickListener(this));
		// The first load is started here, once the title, button and click handler are in place.
		resetQuery(null);
	}
	
	@Override
	protected final void bindAdapter() {
		// The doctor list replaces the divider line with a 10 dp gap between cards.
		if ("DoctorList".equals(listType)) {
			listView.setDivider(null);
			listView.setDividerHeight(ThemeUtil.dipToPx(this, 10.0F));
			adapter = new JsonAdapter(this, 
					ThemeUtil.getLayoutId(this, "doctorlist_item"), 
					rows,
					new String[]{"PhotoPath", "Name", "ExpertType", "Expertises"},
					new int[]{R.id.doctorlist_item_photo, R.id.doctorlist_item_name,
						R.id.doctorlist_item_title, R.id.doctorlist_item_expert});
			Set filter = new HashSet();
			filter.add("Name");
			filter.add("Expertises");
			((JsonAdapter)adapter).setViewBinder(new DataListAdapter(this, filter));
			// No header view is inflated for the doctor list here; the header layout is only made
			// visible.
			headerLayout.setVisibility(View.VISIBLE);
		} else if ("AllReport".equals(listType)) {
			adapter = new JsonAdapter(this, 
					ThemeUtil.getLayoutId(this, "person_item_report"), 
					rows,
					new String[]{"ChargeDate","Name", "Doctor", "Status"}, 
					new int[]{R.id.person_report_time,R.id.person_report_type, 
						R.id.person_report_name, R.id.person_report_result});
			((JsonAdapter)adapter).setViewBinder(
					new DataListStatusBinder(this));									
			// Each detail type uses its own row layout both for the rows and as its header.
			setHeaderView(ThemeUtil.getLayoutId(this, "person_item_report"), 
					R.id.person_report_godetail);
		} else if ("RecipeDetail".equals(listType)) {
			adapter = new JsonAdapter(this, 
					ThemeUtil.getLayoutId(this, "person_item_recipedetail"), 
					rows,
					new String[]{"Name", "Qty", "Unit", "Amount"},
					new int[]{R.id.person_recipedetail_name, R.id.person_recipedetail_qty,
						R.id.person_recipedetail_unit, R.id.person_recipedetail_amount});
			setHeaderView(ThemeUtil.getLayoutId(this, "person_item_recipedetail"), 
					R.id.person_recipedetail_godetail);
		} else if ("WardItemSum".equals(listType)) {
			adapter = new JsonAdapter(this, 
					ThemeUtil.getLayoutId(this, "person_item_itemsum"), 
					rows, 
					new String[]{"Name","Amount"},
					new int[]{R.id.person_itemsum_name,R.id.person_itemsum_amount});
			setHeaderView(ThemeUtil.getLayoutId(this, "person_item_itemsum"), 
					R.id.person_itemsum_godetail);
		} else if ("ChargeDetail".equals(listType)) {
			adapter = new JsonAdapter(this, 
					ThemeUtil.getLayoutId(this, "person_item_chargedetail"), 
					rows, 
					new String[]{"ChargeTime","Qty","Unit","Amount"},
					new int[]{R.id.person_chargedetail_time,R.id.person_chargedetail_qty,
						R.id.person_chargedetail_unit,R.id.person_chargedetail_amount});
			setHeaderView(ThemeUtil.getLayoutId(this, "person_item_chargedetail"), R.id.person_chargedetail_godetail);
		}
		// For a type that matches no branch, no adapter is built here, and listView gets whatever
		// the adapter field already holds.
		listView.setAdapter(adapter);
	}
	
	@Override
	protected final String getEmptyMessage() {
		String emptyMsg = "数据列表为空！";
		if ("DoctorList".equals(listType))
			emptyMsg = "医生列表为空！";
		else if ("AllReport".equals(listType))
			emptyMsg = "报告列表为空！";
		else if ("RecipeDetail".equals(listType))
			emptyMsg = "报告列表为空！";
		else if ("WardItemSum".equals(listType))
			emptyMsg = "明细列表为空！";
		else if ("ChargeDetail".equals(listType))
			emptyMsg = "费用列表为空！";
		return emptyMsg;
	}
	
	@Override
	protected final JSONObject buildRequest() {
		JSONObject jsonRequest = new JSONObject();
		// Defaults used unless a branch changes them: PersonSvr and an empty request string. Only
		// the doctor list switches to CommonSvr.
		serviceName = "PersonSvr";
		requestJson = "";
		JSONArray results;
		// Asks for one page of 20 rows starting at rowCount, ordered by PY. For example, with
		// rowCount 40 it asks for rows 40 to 59.
		if ("DoctorList".equals(listType)) {
			serviceName = "CommonSvr";
			methodName = "DoctorInfo";
			StringBuffer stringBuff = new StringBuffer("{");
			stringBuff.append("\"getDoctorInfo\":{");
			stringBuff.append("\"StartCount\":").append(rowCount);
			stringBuff.append(",\"RetCount\":20");
			stringBuff.append(",\"OrderField\":\"PY\"");
			// The search text goes through JSONObject.quote, so quotes or backslashes typed by the
			// user stay valid JSON. The department code is inserted raw between quotes.
			stringBuff.append(",\"FilterValue\":").append(JSONObject.quote(queryInput.getText().toString()));
			stringBuff.append(",\"DeptCode\":\"").append(deptCode).append("\"");
			stringBuff.append(",\"TenantID\":").append(ThemeUtil.tenantId);
			stringBuff.append("}}");
			requestJson = stringBuff.toString();
		} else if ("AllReport".equals(listType)) {			
			// Reports come from the local store, not the server, and the method returns early. A
			// null cursor stores a null result.
			Cursor cursor = settings.queryExamines(dataManager.getToken(), "-1", "-1");
			if (cursor != null) {
				results = settings.cursorToJsonArray(cursor, "");
				cursor.close();
			} else results = null;
			JsonResponseHelper.putResult(jsonRequest, results);
			return jsonRequest;
		} else if ("RecipeDetail".equals(listType)) {
			methodName = "MJRecipeDetail";
			StringBuffer stringBuff = new StringBuffer("{");
			stringBuff.append("\"getPatMJRecipeDetail\":{");
			stringBuff.append("\"RecipeNo\":\"").append(getExtra("RecipeNo")).append("\"");
			stringBuff.append(",\"TenantID\":").append(ThemeUtil.tenantId);
			// LastTime is set to DateUtil's minimum date.
			stringBuff.append(",\"LastTime\":").append(DateUtil.toJsonDate(DateUtil.MIN_DATE_MILLIS.longValue()));
			stringBuff.append("}}");
			requestJson = stringBuff.toString();
		} else if ("WardItemSum".equals(listType)) {
			methodName = "ZYChargeItemSum";
			StringBuffer stringBuff = new StringBuffer("{");
			stringBuff.append("\"getPatZYChargeItemSum\":{");
			stringBuff.append("\"ID\":\"").append(recordId).append("\"");
			stringBuff.append(",\"CureNo\":\"").append(getExtra("CureNo")).append("\"");
			stringBuff.append(",\"TenantID\":").append(ThemeUtil.tenantId);
			stringBuff.append(",\"Category\":\"").append(getExtra("Category")).append("\"");
			stringBuff.append("}}");
			requestJson = stringBuff.toString();
		} else if ("ChargeDetail".equals(listType)) {
			methodName = "ZYChargeDetail";
			StringBuffer stringBuff = new StringBuffer("{");
			stringBuff.append("\"getPatZYChargeDetail\":{");
			// Paged like the doctor list: 20 rows from rowCount.
			stringBuff.append("\"StartCount\":").append(rowCount);
			stringBuff.append(",\"RetCount\":20");
			stringBuff.append(",\"Module\":\"").append(module).append("\"");
			stringBuff.append(",\"ID\":\"").append(recordId).append("\"");
			stringBuff.append(",\"TenantID\":").append(ThemeUtil.tenantId);
			stringBuff.append(",\"CureNo\":\"").append(getExtra("CureNo")).append("\"");
			stringBuff.append(",\"ItemCode\":\"").append(getExtra("ItemCode")).append("\"");
			stringBuff.append("}}");
			requestJson = stringBuff.toString();
		}
		try {
			// For a type that matches no branch, PersonSvr is called with an empty request string
			// and the previous methodName.
			ServerResponse response = app.getDataManager().callTenantService(serviceName, requestJson);
			if (response != null) {
				// A non-zero return code is read as data rows under methodName. A zero code stores
				// the server's message as the error.
				if (response.getRet() != 0) {
					results = response.getDataRows(methodName);
					JsonResponseHelper.putResult(jsonRequest, results);
				} else JsonResponseHelper.putError(jsonRequest, response.getMsg());
			} else JsonResponseHelper.putError(jsonRequest, "数据信息为空！");
		} catch (Exception err) {
			JsonResponseHelper.putError(jsonRequest, err);
		}
		return jsonRequest;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume, and only for the doctor list, from the local basic info rows of
		// type Doctor_Expertype.
		if ("DoctorList".equals(listType)) {
			sessionHelper = app.getImageLoader();
			expertTypeNames = new HashMap();
			Cursor cursor = app.getSettings().queryBasicInfoByCode(ThemeUtil.tenantId, "Doctor_Expertype", "-1", "1");
			if (cursor != null) {
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop does not
				// run and the map stays empty.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String code = cursor.getString(cursor.getColumnIndex("Code"));
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					Map info = new HashMap();
					info.put("Name", name);
					expertTypeNames.put(code, info);
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
	}

}
