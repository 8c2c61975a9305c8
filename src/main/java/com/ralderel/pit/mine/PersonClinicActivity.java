/*
 * Lists the selected account's visits in a pull-to-refresh list after syncing them from the tenant
 * server. reloadData clears the list state and starts a QryLoadTask. buildRequest sends a single
 * combined PersonSvr request, stores every returned section through SyncManager, records new sync
 * times and reopens the cursor from local storage. It returns a status object whose rsCode and
 * rsMore fields are then read by onDataLoaded and refreshView. refreshView binds
 * PersonClinicAdapter to the cursor or shows an empty or error message in the PageLoader. The
 * parent tab calls perform when the account may have changed, and item taps reach openDetail
 * through PersonClinicItemClickListener.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.SyncManager;
import com.ralderel.ui.ActionCallback;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.PageLoader;

import java.util.Date;

import org.json.JSONObject;

/**
 * 个人就诊活动
 */
public class PersonClinicActivity extends BaseQryActivity implements ActionCallback {

	/**
	 * Set by buildRequestJson when a response arrives, cleared by reloadData, and read by
	 * refreshView and bindAdapter.
	 */
	private Cursor				cursor;													// 就诊记录游标
	private int					recordCount		= 0;									// 原有就诊记录数
	private LinearLayout		header;													// 表头
	private PullToRefreshListView clinicPullList;												// 下拉刷新
	ListView					listView;												// 活动列表框
	private PageLoader			statusView;												// 浮空区域

	/**
	 * Empty until the first perform, so that call reloads whenever a non-empty account id is set.
	 */
	private String				accountCode		= "";									// 帐户代码

	private AdapterView.OnItemClickListener	itemClickListener	= new PersonClinicItemClickListener(this);	// 列表点击

	/**
	 * 打开就诊明细
	 */
	static void openDetail(PersonClinicActivity activity, Cursor cursor) {
		// Builds detail extras from the cursor's current row, so the caller must position the
		// cursor on the tapped row first. MJ, TJ and ZY become display names; ZY shows 住院 for
		// Status "1" and 住院(在院) for any other status, and other modules get an empty name. A
		// CureDate at 15:30 gives a StartDate of that day's start and an EndDate one day later.
		if (cursor != null) {
			String module = cursor.getString(cursor.getColumnIndex("Module"));
			String moduleName = "";
			if ("MJ".equals(module)) {
				moduleName = "门诊";
			} else if ("TJ".equals(module)) {
				moduleName = "体检";
			} else if ("ZY".equals(module)) {
				moduleName = "1".equals(cursor.getString(cursor.getColumnIndex("Status"))) ? "住院"
						: "住院(在院)";
			}
			Date startDate = DateUtil.startOfDay(new Date(cursor.getLong(cursor.getColumnIndex("CureDate"))));
			Date endDate = ThemeUtil.addDays(startDate, 1);
			String title = DateUtil.formatDate(startDate) + " " + moduleName;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Module", module);
			bundle.putString("CureNo", cursor.getString(cursor.getColumnIndex("CureNo")));
			bundle.putString("Title", title);
			bundle.putString("StartDate", DateUtil.formatDate(startDate));
			bundle.putString("EndDate", DateUtil.formatDate(endDate));
			bundle.putLong("DetailTime", cursor.getLong(cursor.getColumnIndex("DetailTime")));
			bundle.putString("PatID", cursor.getString(cursor.getColumnIndex("PatID")));
			intent.putExtras(bundle);
			intent.setClass(activity, PersonDetailActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Joins one {Module, LastTime} object per enabled module, in the order MJ, ZY, TJ, separated
	 * by commas. Each LastTime is the stored time under "<user>-<account>" for the key
	 * "<module>-<LOG_SYNC>". With only MJ and TJ enabled, two objects are joined by a single
	 * comma; with none enabled the result is "", giving "Module":[].
	 */
	private String buildModuleTimes(String LOG_SYNC) {
		String userCode = app.getUserCode();
		String accountId = app.getAccountId();
		StringBuilder sb = new StringBuilder();
		String prefix = "";
		if (settings.isPatBindEnabled(userCode, accountId, "MJ")) {
			sb.append(prefix).append("{\"Module\":").append(DateUtil.toJsonString("MJ"))
				.append(",\"LastTime\":")
				.append(DateUtil.toJsonDate(settings.getTenantTimeOf(userCode + "-" + accountId, "MJ-"+LOG_SYNC)))
				.append("}");
			prefix = ",";
		}
		if (settings.isPatBindEnabled(userCode, accountId, "ZY")) {
			sb.append(prefix).append("{\"Module\":").append(DateUtil.toJsonString("ZY"))
				.append(",\"LastTime\":")
				.append(DateUtil.toJsonDate(settings.getTenantTimeOf(userCode + "-" + accountId, "ZY-"+LOG_SYNC)))
				.append("}");
			prefix = ",";
		}
		if (settings.isPatBindEnabled(userCode, accountId, "TJ")) {
			sb.append(prefix).append("{\"Module\":").append(DateUtil.toJsonString("TJ"))
				.append(",\"LastTime\":")
				.append(DateUtil.toJsonDate(settings.getTenantTimeOf(userCode + "-" + accountId, "TJ-"+LOG_SYNC)))
				.append("}");
		}
		return sb.toString();
	}
	/**
	 * 就诊,检验，检查，请求
	 */
	private JSONObject buildRequestJson() {
		String userID = app.getUserCode();
		String accountID = app.getAccountId();

		StringBuilder sbJson = new StringBuilder("{");
		sbJson.append("\"getPatCureInfo\":{");
		sbJson.append("\"TenantID\":").append(ThemeUtil.tenantId);
		sbJson.append(",\"UserCode\":").append(DateUtil.toJsonString(userID));
		sbJson.append(",\"PatAccountID\":").append(DateUtil.toJsonString(accountID));
		sbJson.append(",\"Module\":[").append(buildModuleTimes("lastcureinfoupdate")).append("]");
		sbJson.append("},");

		sbJson.append("\"getPatCureSummary\":{");
		sbJson.append("\"TenantID\":").append(ThemeUtil.tenantId);
		sbJson.append(",\"UserCode\":").append(DateUtil.toJsonString(userID));
		sbJson.append(",\"PatAccountID\":").append(DateUtil.toJsonString(accountID));
		sbJson.append(",\"Module\":[").append(buildModuleTimes("lastcuresummaryupdate")).append("]");
		sbJson.append("},");

		sbJson.append("\"getPatBatchExamine\":{");
		sbJson.append("\"TenantID\":").append(ThemeUtil.tenantId);
		sbJson.append(",\"UserCode\":").append(DateUtil.toJsonString(userID));
		sbJson.append(",\"PatAccountID\":").append(DateUtil.toJsonString(accountID));
		sbJson.append(",\"Category\":").append(DateUtil.toJsonString("-1"));
		sbJson.append(",\"Module\":[").append(buildModuleTimes("lastexamineupdate")).append("]");
		sbJson.append("},");

		sbJson.append("\"getPatBatchLisExamineDetail\":{");
		sbJson.append("\"TenantID\":").append(ThemeUtil.tenantId);
		sbJson.append(",\"UserCode\":").append(DateUtil.toJsonString(userID));
		sbJson.append(",\"PatAccountID\":").append(DateUtil.toJsonString(accountID));
		sbJson.append(",\"RepNo\":").append(DateUtil.toJsonString("-1"));
		sbJson.append(",\"Module\":[").append(buildModuleTimes("lastexaminelisdetailupdate")).append("]");
		sbJson.append("},");

		sbJson.append("\"getPatBatchRisExamineDetail\":{");
		sbJson.append("\"TenantID\":").append(ThemeUtil.tenantId);
		sbJson.append(",\"UserCode\":").append(DateUtil.toJsonString(userID));
		sbJson.append(",\"PatAccountID\":").append(DateUtil.toJsonString(accountID));
		sbJson.append(",\"RepNo\":").append(DateUtil.toJsonString("-1"));
		sbJson.append(",\"Module\":[").append(buildModuleTimes("lastexaminerisdetailupdate")).append("]");
		sbJson.append("}");

		// 结束
		sbJson.append("}");

		ServerResponse result = null;
		final JSONObject showResult = new JSONObject();
		try {
			// rsCode is 200 even when the call yields nothing (null result or ret 0), and in that
			// case rsMore is false. Exceptions go through JsonResponseHelper.putError. refreshView
			// expects failures to carry rsCode 201 with an ErrorInfo in rsMsg.
			result = dataManager.callTenantService("PersonSvr", sbJson.toString());
			showResult.put("rsCode", 200);
			if (result == null || result.getRet() == 0) {
				showResult.put("rsMore", false);
			} else {
				// 通过SyncManager保存信息
				SyncManager syncMgr = app.getSyncManager();
				String userId = app.getUserCode();
				String accountId = app.getAccountId();

				// 就诊信息
				String cureInfoUpdateTime = result.getString("CureInfo", "LastTime");
				syncMgr.saveCureInfo(result.getDataRows("CureInfo"));

				// 费用信息
				String cureSummaryUpdateTime = result.getString("CureSummary", "LastTime");
				syncMgr.saveCureSummary(result.getDataRows("CureSummary"));

				// 检验信息
				String examineUpdateTime = result.getString("Examine", "LastTime");
				syncMgr.savePatExamine(result.getDataRows("Examine"));

				// 检验结果LIS
				String examineLisUpdateTime = result.getString("LISExamineDetail", "LastTime");
				syncMgr.saveLisResult(result.getDataRows("LISExamineDetail"));

				// 检验结果RIS
				String examineRisUpdateTime = result.getString("RISExamineDetail", "LastTime");
				syncMgr.saveRisResult(result.getDataRows("RISExamineDetail"));

				// 保存各模块的更新时间
				if (settings.isPatBindEnabled(userId, accountId, "MJ")) {
					syncMgr.saveSyncTime(userId, accountId, "MJ",
							"lastcureinfoupdate", cureInfoUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "MJ",
							"lastcuresummaryupdate", cureSummaryUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "MJ",
							"lastexamineupdate", examineUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "MJ",
							"lastexaminelisdetailupdate", examineLisUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "MJ",
							"lastexaminerisdetailupdate", examineRisUpdateTime);
				}
				if (settings.isPatBindEnabled(userId, accountId, "TJ")) {
					syncMgr.saveSyncTime(userId, accountId, "TJ",
							"lastcureinfoupdate", cureInfoUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "TJ",
							"lastcuresummaryupdate", cureSummaryUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "TJ",
							"lastexamineupdate", examineUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "TJ",
							"lastexaminelisdetailupdate", examineLisUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "TJ",
							"lastexaminerisdetailupdate", examineRisUpdateTime);
				}
				if (settings.isPatBindEnabled(userId, accountId, "ZY")) {
					syncMgr.saveSyncTime(userId, accountId, "ZY",
							"lastcureinfoupdate", cureInfoUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "ZY",
							"lastcuresummaryupdate", cureSummaryUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "ZY",
							"lastexamineupdate", examineUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "ZY",
							"lastexaminelisdetailupdate", examineLisUpdateTime);
					syncMgr.saveSyncTime(userId, accountId, "ZY",
							"lastexaminerisdetailupdate", examineRisUpdateTime);
				}
				
				// Twenty or more results keep pull-up loading enabled; 19 leave rsMore false, and
				// onDataLoaded then disables the pull mode.
				showResult.put("rsMore", result.getResultCount() >= 20);
			}
		} catch (Exception e) {
			JsonResponseHelper.putError(showResult, e);
		}

		// 申请完直接加载数据
		if (result != null) {
			// 查询数据库
			cursor = settings.queryCures(app.getUserCode(), app.getAccountId());
		}
		return showResult;
	}

	/**
	 * 从服务器加载数据
	 */
	private void reloadData() {
		// 回0
		recordCount = 0;
		// Clears the list state, hides the list and allows only pull-from-end before the task
		// runs.
		cursor = null;
		listView.setVisibility(View.GONE);
		clinicPullList.setMode(Mode.PULL_FROM_END);

		// 显示等待对话框
		statusView.setLoadingText("费用信息加载中");
		statusView.show();

		// 执行异步任务
		new QryLoadTask(this).execute();
	}

	/**
	 * 帐户切换时刷新
	 */
	@Override
	public final void perform() {
		// 帐户未变且无刷新标记时不刷新
		if (!app.getAccountId().equals(accountCode) || app.getFlag("CLINIC")) {
			accountCode = app.getAccountId();
			app.setFlag("CLINIC", false);
			this.reloadData();
		}
	}

	/**
	 * 数据加载完成
	 * 
	 * @param res
	 */
	@Override
	protected final void onDataLoaded(JSONObject res) {
		// 显示数据
		refreshView(res);

		// 结束刷新状态
		clinicPullList.onRefreshComplete();

		// 没有更多了
		if (res != null ? !res.optBoolean("rsMore", true) : true) {
			clinicPullList.setMode(Mode.DISABLED);
		}
	}

	/**
	 * 根据加载结果刷新列表显示
	 * 
	 * @param result
	 *            数据
	 */
	@Override
	protected final void refreshView(JSONObject result) {
		// The list is shown only for rsCode 200 with a non-empty cursor. Otherwise the list is
		// hidden and a message appears: the ErrorInfo text for 201, else 没有费用信息！. Nothing changes
		// once the activity is finishing.
		String msg = "没有费用信息！";
		boolean success = false;

		statusView.stopLoading();
		if (!isFinishing()) {
			if (result != null) {
				int resultCode = result.optInt("rsCode");
				if (201 == resultCode) {
					msg = ((ErrorInfo) result.opt("rsMsg")).getMessage();
				} else if (200 == resultCode
						&& cursor != null && cursor.getCount() > 0) {
					success = true;
					bindAdapter();
				}
			}

			if (success) {
				listView.setVisibility(View.VISIBLE);
				statusView.hide();
			} else {
				listView.setVisibility(View.GONE);
				statusView.showEmpty(msg);
			}
		}

	}

	/**
	 * 初始化界面
	 */
	@Override
	protected final void bindEvents() {

		super.bindEvents();

		// The datalist layout was already added by BaseQryActivity.bindEvents.

		// 查询控件设置
		LinearLayout filterPanel = (LinearLayout) findViewById(R.id.datalist_pnl_filter);
		// The filter area is replaced by the tip layout.
		filterPanel.removeAllViews();
		filterPanel.addView(this.inflater.inflate(ThemeUtil.getLayoutId(this, "user_pnl_tip"), null));

		// 表头
		header = (LinearLayout) findViewById(R.id.datalist_header);

		// 等待对话框
		statusView = new PageLoader(this, findViewById(R.id.loadpage_ry), "费用加载中", "费用信息为空！");

		// 下拉刷新
		clinicPullList = (PullToRefreshListView) findViewById(R.id.datalist_list);

		// 列表控件设置
		listView = clinicPullList.getRefreshableView();
		listView.setDivider(null);

		// 隐藏分隔线
		findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);

		// 设置事件处理
		listView.setOnItemClickListener(itemClickListener);
		clinicPullList.setOnRefreshListener(this.refreshListener);

		// Without a selected hospital no load starts, and only the prompt is shown.
		if(!ThemeUtil.hasTenant()){
			statusView.showEmpty("请选择医院！");
		}else{
			reloadData();
		}
	}

	/**
	 * 读库并构建Adapter
	 */
	@Override
	protected final void bindAdapter() {
		// Maps the CureDate, Status, Amount and Name columns onto the four row views, in that
		// order.
		final PersonClinicAdapter adapter = new PersonClinicAdapter(
				this,
				this,
				ThemeUtil.getLayoutId(this, "personrecitem"),
				cursor,
				new String[] { "CureDate", "Status", "Amount", "Name" },
				new int[] { R.id.person_recitem_time, R.id.person_recitem_name, R.id.person_recitem_result, R.id.person_recitem_patname });

		final Resources res = getResources();

		header.setVisibility(View.VISIBLE);

		header.removeAllViews();
		// 设置高度
		header.getLayoutParams().height = (int) res.getDimension(R.dimen.headerheight);

		// 表头
		final View view = this.inflater.inflate(R.layout.personrecitem, null);
		// The header inflates the same layout as the list rows so the columns line up.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		header.addView(view, layout);

		// 标题栏颜色
		view.setBackgroundColor(res.getColor(R.color.titlelist));

		// INVISIBLE rather than GONE keeps the arrow's width, so the header columns stay aligned
		// with the rows below.
		final ImageView gotoDetail = (ImageView) view.findViewById(R.id.person_recitem_godetail);
		if (gotoDetail.getVisibility() == View.VISIBLE) {
			gotoDetail.setVisibility(View.INVISIBLE);
		}

		// 设置Adapter
		listView.setAdapter(adapter);
	}

	@Override
	protected final JSONObject buildRequest() {
		// 记录最新的记录数
		recordCount = (cursor == null) ? 0 : cursor.getCount();

		return buildRequestJson();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, false);
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor and hides the loader as the activity is torn down; statusView is null
		// if bindEvents never ran.
		if (cursor != null) {
			cursor.close();
		}
		if (statusView != null) {
			statusView.hide();
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled and skips the superclass handling for this tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
