/*
 * Shows one patient's records for the visit module passed in the launch extras (MJ, ZY or TJ) as
 * tabs over a single pull-to-refresh list. Each tab's rows come either from local database cursors
 * or from a paged "PersonSvr" call whose JSON body is built by requestPage. loadNextPage picks the
 * cached list or the next offset, and handleResult appends rows to items, builds the adapter on
 * the first page, caches the list per tab and switches between list and empty message. reload
 * clears the current tab's state and starts PersonDetailLoadTask. currentType, items, loadedCount,
 * lastRequestJson and resultCache are shared by all of these, so they must be reset together.
 */
package com.ralderel.pit.mine;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.logon.LogonService;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.AppLog;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.PageLoader;
import com.ralderel.view.TabIndicatorView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人数据主页查询
 */
public class PersonDetailActivity extends ActivityGroup {
	
	// 本地服务
	private HospitalDataQuery localDb;
	private AppGlobal app;
	
	//服务
	private LogonService serviceClient;
	
	private PageLoader loadingView;
	private TitleBar titleBar;
	private PullToRefreshListView refreshList;

	/**
	 * Maps a tab type such as "Charge" to the JSONArray shown for it; handleResult stores the same
	 * items instance, so pages appended later also appear in the cached entry.
	 */
	private HashMap resultCache;
	/**
	 * Rows of the current tab; null means no page has been handled since the last reset, which
	 * makes handleResult create a new array and a new adapter.
	 */
	JSONArray items;
	
	private String requestJson;
	private String dataCategory;
	String module;
	String patId;
	String cureNo;
	String currentType;
	/**
	 * Body of the last remote request sent; requestPage skips the call when a new body equals it,
	 * and reload sets it to "" so the first request after a reset is always sent.
	 */
	private String lastRequestJson;
	
	private TabHost tabHost;//选项卡
	ListView listView;
	private LinearLayout headerLayout;
	private LayoutInflater inflater;
	
	/**
	 * Also serves as the StartCount offset of the next remote page, e.g. after two pages of 20
	 * rows it is 40.
	 */
	int loadedCount = 0;//实际加载的条数
	
	private Button queryButton;
	private RelativeLayout queryPanel;
	
	private RelativeLayout dateRangePanel;
	TextView dateText;
	private ImageView preDateButton;
	private ImageView nextDateButton;
	/**
	 * Set from the "StartDate"/"EndDate" extras, then overwritten by the ZY Outline branch;
	 * changeDate only accepts dates inside this range, and MJ Charge sends both as
	 * FromTime/ToTime.
	 */
	Date startDate;
	Date endDate;
	
	private View soundView;
	private View spiderView;
	private View commentView;
	
	/**
	 * Rebuilt by setupAdapter each time a tab's first page is handled; handleResult only notifies
	 * it when it is not null.
	 */
	private JsonAdapter adapter =null;
	
	/**
     * 状态图标绑定
     */
	private SimpleAdapter.ViewBinder viewBinder = new PersonDetailStatusBinder(this);
	
	/**
	 * 查询某MODULE下的一页数据，请求中包含如下属性：
	 * Module：DATA模块，目前包括MJ、ZY、TJ
	 * CureNo：门诊、住院编号
	 * PatID：病人唯一码
	 */
	private JSONObject requestPage(int pageIndex) {
		JSONObject result;
		// Builds the result for one page of the current tab: Report tabs, ZY Outline and TJ Result
		// are read whole from the local database and returned at once, while MJ Charge, ZY Charge,
		// ZY Dayfee and TJ ItemList fall through to a remote call with pageIndex as StartCount and
		// a fixed RetCount of 20.
		if (!ThemeUtil.hasTenant()) {
			result = new JSONObject();
			JsonResponseHelper.putError(result, "请先选择医院！");
			return result;
		}
		
		result = new JSONObject();
		String methodName = "";
		String paraString = "";
		// Reset on every call so a local-read branch never leaves the previous tab's category for
		// getDataRows.
		dataCategory = "";
		String userCode = app.getUserCode();
		if ("MJ".equals(module)) {
			if ("Charge".equals(currentType)) {
				methodName = "getPatMJRecipe";
				dataCategory = "MJRecipe";
				// The date range is part of the body, so moving either date produces a new request
				// instead of being skipped as a duplicate.
				paraString = ",\"FromTime\":" + DateUtil.formatJsonDate(startDate)
					   + ",\"ToTime\":" + DateUtil.formatJsonDate(endDate);
			} else if ("Report".equals(currentType)) {
				//从本地缓存表里读取
				Cursor c = this.localDb.queryExamines(userCode, module, cureNo);
				// The cursor is closed only after it has been copied into the JSON array.
				JSONArray examines = localDb.cursorToJsonArray(c, "");
				JsonResponseHelper.putResult(result, examines);
				c.close();
				return result;
			}
		} else if ("ZY".equals(module)) {
			if ("Outline".equals(currentType)) {
				
				// 从本地汇总读取入院、出院时间，确定日期范围
				Cursor c = this.localDb.queryCureSummaries(module, cureNo, "-1");
		        // The loop only reads InDate and OutDate rows to set the date range; every summary
		        // row is still returned as the Outline list below.
		        if (c != null) {
		            c.moveToFirst();
		            while (!c.isAfterLast()) {
		                String category = c.getString(c.getColumnIndex("Category"));
		                if ("InDate".equals(category)) {
		                    try {
		                        String value = c.getString(c.getColumnIndex("Value1"));
		                        
		                        // Picks the pattern by length: "yyyy-MM-dd" has 10 characters and
		                        // "yyyy-MM-dd HH:mm:ss" has 19, so anything over 13 is parsed with
		                        // the time part.
		                        if (value.length() > 13) {
		                            startDate = DateUtil.parseDateTime(value
		                                            , "yyyy-MM-dd HH:mm:ss");
		                        } else {
		                            startDate = DateUtil.parseDateTime(value
		                                            , "yyyy-MM-dd");
		                        }
		                        // Widens the lower bound one day before admission, so changeDate
		                        // also accepts the day before the admission date.
		                        startDate = ThemeUtil.addDays(startDate, -1 );
		                        
		                    } catch (Exception ex) {
		                        AppLog.logException(ex);
		                    }
		                } else if ("OutDate".equals(category)) {
		                    try {
		                        String value = c.getString(c.getColumnIndex("Value1"));
		                        
		                        // An empty discharge value takes the end from DateUtil.addDays(-1)
		                        // instead of parsing.
		                        if (AppUtils.isNullOrEmpty(value)) {
		                            endDate = new Date(DateUtil.addDays(-1));
		                        } else {
		                        	if (value.length() > 13) {
			                            endDate = DateUtil.parseDateTime(
			                                    value, "yyyy-MM-dd HH:mm:ss");
			                        } else {
			                            endDate = DateUtil.parseDateTime(
			                                        value, "yyyy-MM-dd");
			                        }
		                        }
	                            // The date label shows the discharge day itself, set before
	                            // endDate is moved one day later, so changeDate can step from it
	                            // up to one day past discharge.
	                            dateText.setText(DateUtil.formatDate(endDate));
	                            endDate = ThemeUtil.addDays(endDate,1); 
		                        
		                    } catch (Exception ex) {
		                        AppLog.logException(ex);
		                    }
		                }
		                c.moveToNext();
		            }
		        }
				// A null cursor still yields an empty array, so the Outline tab shows its empty
				// message instead of failing.
				JSONArray patOutlines = c != null ? localDb.cursorToJsonArray(c, "") : new JSONArray();
		        JsonResponseHelper.putResult(result, patOutlines);
				if (c != null) {
					c.close();
				}
				 return result;
			} else if ("Charge".equals(currentType)) {
				methodName = "getPatZYChargeCategory";
				dataCategory = "ZYChargeCategory";
				// Charge categories and TJ items always ask from the minimum date, so the only
				// thing that changes between their requests is StartCount.
				paraString = ",\"LastTime\":" + DateUtil.toJsonDate(DateUtil.MIN_DATE_MILLIS);
			} else if ("Report".equals(currentType)) {
				//从本地缓存表里读取
				Cursor c = this.localDb.queryExamines(userCode, module, cureNo);
				JSONArray examines = localDb.cursorToJsonArray(c, "");
				JsonResponseHelper.putResult(result, examines);
				c.close();
				return result;
			} else if ("Dayfee".equals(currentType)) {
				methodName = "getPatZYDayDetail";
				dataCategory = "ZYDayDetail";
				// The daily fee query takes its day from the date label, so changeDate and the
				// date picker change the request by changing that text.
				paraString = ",\"LastTime\":"
						+ DateUtil.formatJsonDate(DateUtil.parseDate(dateText.getText().toString()));
			}
		} else if ("TJ".equals(module)) {
			if ("ItemList".equals(currentType)) {
				methodName = "getPatTJDetail";
				dataCategory = "TJDetail";
				paraString = ",\"LastTime\":" + DateUtil.toJsonDate(DateUtil.MIN_DATE_MILLIS);
			} else if ("Report".equals(currentType)) {
				//从本地缓存表里读取
				Cursor c = this.localDb.queryExamines(userCode, module, cureNo);
				JSONArray examines = localDb.cursorToJsonArray(c, "");
				JsonResponseHelper.putResult(result, examines);
				c.close();
				return result;
			} else if ("Result".equals(currentType)) {
				//从本地缓存表里读取
				Cursor c = this.localDb.queryCureSummaries(module, cureNo, "Result");
				JSONArray summaries = localDb.cursorToJsonArray(c, "");
				JsonResponseHelper.putResult(result, summaries);
				c.close();
				return result;
			}
		}
		
		// The body has the shape {"<methodName>":{StartCount, RetCount, TenantID, Module, CureNo,
		// UserCode, PatID, extra fields}}; string values are appended without escaping.
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"").append(methodName).append("\":{");
		builder.append("\"StartCount\":").append(pageIndex);
		builder.append(",\"RetCount\":20");
		builder.append(",\"TenantID\":").append(ThemeUtil.tenantId);
		builder.append(",\"Module\":\"").append(module).append("\"");
		builder.append(",\"CureNo\":\"").append(cureNo).append("\"");
		builder.append(",\"UserCode\":\"").append(userCode).append("\"");
		builder.append(",\"PatID\":\"").append(patId).append("\"");
		builder.append(paraString);
		builder.append("}}");
		
		requestJson = builder.toString();

		//如果当前的查询条件没有变化，则不请求了
		if (!requestJson.equals(lastRequestJson)) {
			// Identical bodies happen when a pull-up repeats an offset that returned nothing, e.g.
			// StartCount 40 twice; the second is not sent and yields null rows.
			lastRequestJson = requestJson;

			ServerResponse response = serviceClient.callTenantService("PersonSvr", lastRequestJson);

			JSONArray rows = null;
			// Rows are read only when the response exists and getRet() is non-zero; otherwise a
			// null row list is put into the result.
			if (response != null && response.getRet() != 0) {
				rows = response.getDataRows(dataCategory);
			}

			JsonResponseHelper.putResult(result, rows);
		} else {
			// A skipped duplicate still produces a result, so handleResult runs and stops the
			// loading and refresh views as usual.
			JsonResponseHelper.putResult(result, (JSONArray) null);
		}

		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The settings store and data manager fetched next are used by requestPage, so they must
		// be set before any tab is loaded.
		super.onCreate(savedInstanceState);
		app = (AppGlobal) this.getApplication();
		//数据库本地
		localDb = app.getSettings();
		//服务远程
		this.serviceClient = app.getDataManager();
		
		this.titleBar = new TitleBar(this, true, new PersonDetailLayoutCallback(this));
		//参数取得
		Bundle extras = this.getIntent().getExtras();
		// Module, PatID and CureNo are sent in every remote body and used in local queries;
		// getExtras() is dereferenced directly, so the activity must be started with extras.
		this.module = extras.getString("Module");
		patId = extras.getString("PatID");
		cureNo = extras.getString("CureNo");
		
		/**
		 * 标题
		 */
		String title = extras.getString("Title");
		// The initial date range and date label come from the caller and can be replaced later by
		// the ZY Outline data.
		this.startDate = DateUtil.parseDate(extras.getString("StartDate"));
		this.endDate = DateUtil.parseDate(extras.getString("EndDate"));
		
		TextView txtTitle = ((TextView) titleBar.getView("TXT_TITLE"));
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
		txtTitle.setText(title);
		txtTitle.setSingleLine(true);
		
		// Created before the tabs are added, because switching tabs can lead to loadNextPage,
		// which reads this map.
		resultCache = new HashMap();
		
		this.refreshList = ((PullToRefreshListView) this.findViewById(R.id.datalist_list));
		this.listView = refreshList.j();
		
		this.headerLayout = (LinearLayout) this.findViewById(R.id.datalist_header);
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		//加载页面
		this.loadingView = new PageLoader(this
				, this.findViewById(R.id.loadpage_ry)
				, "费用信息加载中"
				, "费用列表为空！");
		
		this.queryButton = (Button) this.findViewById(R.id.datalist_btn_qry);
		queryButton.setOnClickListener(new PersonDetailActionListener(this));
		
		queryPanel = (RelativeLayout) this.findViewById(R.id.datalist_pnl_qry);
		TextView txtQryVal = (TextView)this.findViewById(R.id.datalist_txt_qryval);
		txtQryVal.setVisibility(View.GONE);
		
		this.soundView = this.findViewById(R.id.datalist_sound);
		this.commentView = this.findViewById(R.id.datalist_txt_comment);
		this.spiderView = this.findViewById(R.id.datalist_spider_1);
		this.spiderView.setVisibility(View.GONE);
		this.soundView.setVisibility(View.GONE);
		this.commentView.setVisibility(View.GONE);
		
		this.dateRangePanel = (RelativeLayout) this.findViewById(R.id.datalist_pnl_daterange);
		preDateButton = (ImageView) this.findViewById(R.id.datalist_img_PreDate);
		preDateButton.setOnClickListener(new PersonDetailPrevListener(this));
		nextDateButton = (ImageView) this.findViewById(R.id.datalist_img_NextDate);
		nextDateButton.setOnClickListener(new PersonDetailNextListener(this));
		
		dateText = (TextView) this.findViewById(R.id.datalist_txt_selDate);
		dateText.setText(DateUtil.formatDate(endDate));
		dateText.setTextSize(20);
		dateText.setOnClickListener(new DatePickerClickListener(this));		
		
		//取得返回按钮的实例
		this.titleBar.getView("BTN_BACK").setOnClickListener(
				new FinishClickListener(this));
		//取得首页按钮的实例
		Button ok = ((Button) this.titleBar.getView("BTN_OK"));
		ok.setText("首页");
		ok.setOnClickListener(new HospMainClickListener(this));	
		
		tabHost = (TabHost) this.findViewById(R.id.person_tab_host);
		// TabHost.setup with the ActivityGroup's LocalActivityManager is why the class extends
		// ActivityGroup; every tab shares the same content view, and only currentType tells the
		// tabs apart.
		tabHost.setup(this.getLocalActivityManager());
		
		// Each module starts with a hidden "Blank" tab at index 0 and sets currentType to its
		// first visible tab.
		if ("MJ".equals(module)) {
			TabHost.TabSpec tab = tabHost.newTabSpec("Blank").setIndicator("").setContent(
					R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Charge").setIndicator(
					new TabIndicatorView(this, "费用")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Report").setIndicator(
					new TabIndicatorView(this, "报告")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			currentType = "Charge";
		} else if ("ZY".equals(module)) {
			TabHost.TabSpec tab = tabHost.newTabSpec("Blank").setIndicator("").setContent(
					R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Outline").setIndicator(
					new TabIndicatorView(this, "概要")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Charge").setIndicator(
					new TabIndicatorView(this, "费用")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Report").setIndicator(
					new TabIndicatorView(this, "报告")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Dayfee").setIndicator(
					new TabIndicatorView(this, "一日清")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			currentType = "Outline";
		} else if ("TJ".equals(module)) {
			TabHost.TabSpec tab = tabHost.newTabSpec("Blank").setIndicator("").setContent(
					R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Result").setIndicator(
					new TabIndicatorView(this, "结论")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("ItemList").setIndicator(
					new TabIndicatorView(this, "项目")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			
			tab = tabHost.newTabSpec("Report").setIndicator(
					new TabIndicatorView(this, "报告")).setContent(R.id.person_detail);
			tabHost.addTab(tab);
			currentType = "Result";
		}
		
		// Hides the "Blank" tab's indicator so only real tabs are visible.
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// TabHost calls its change listener only when the index changes, so starting on the hidden
		// index 0 and moving to 1 makes the listener registered above run for the first real tab;
		// the listener must be set before this call.
		tabHost.setCurrentTab(1);
		
		listView.setClickable(true);
		listView.setOnItemClickListener(new PersonDetailItemClickListener(this));
		
		refreshList.a(new PullRefreshListener(this));

	}
	
	@Override
    protected void onDestroy() {

        if (this.loadingView != null) {
            this.loadingView.hide();
        }
        super.onDestroy();

    }


    /**
     * Returns the cached list without a request when this tab has no items yet but was cached;
     * otherwise asks requestPage for the page starting at the number of rows already held.
     */
    protected final JSONObject loadNextPage() {
        JSONObject result = null;

        // items is null after reload or after a tab switch that reset it, so this is the first
        // page for the tab.
        if (this.items == null) {
            this.loadedCount = 0;

            //如果缓存中存在数据，则取缓存中的数据
            if (resultCache.containsKey(this.currentType)) {
                result = new JSONObject();
                JsonResponseHelper.putResult(result, (JSONArray) resultCache.get(this.currentType));
                return result;
            }
        } else {
            // Recomputed from the held rows instead of trusting the counter, so the offset always
            // matches what is shown.
            this.loadedCount = this.items.length();
        }

        result = this.requestPage(this.loadedCount);
        return result;
    }

    /**
     * Reads "rsCode", "rsDatas", "rsMsg" and "rsMore" from a result made by loadNextPage; code 200
     * appends rows and 201 carries an ErrorInfo whose message replaces the empty text.
     */
    protected final void handleResult(JSONObject result) {
        JSONArray rows = null;

        boolean isReset = false;

        int resultCode = result.optInt("rsCode");
        rows = result.optJSONArray("rsDatas");
        
        if (200 == resultCode) {
            int dataLength = 0;

            // A null items means a first page or a cached list; both get a fresh array, so cached
            // rows are copied into it and the adapter is rebuilt.
            if (this.items == null) {
                this.items = new JSONArray();
                isReset = true;
            }

            if (rows != null) {
                dataLength = rows.length();
                this.loadedCount += dataLength;
            }

            //遍历要缓存的对象
            for (int i = 0; i < dataLength; i++) {
                JSONObject o = rows.optJSONObject(i);
                // Appends instead of replacing, so pages accumulate: 20 rows then 20 more gives 40
                // items and loadedCount 40.
                items.put(o);
            }

            //只有刚开始触发时从这里更新界面
            if (isReset) {
                // setupAdapter binds the adapter to this items array, so later pages only need
                // notifyDataSetChanged below.
                setupAdapter();
            }

            // Stored under the current tab, so switching back later shows these rows without a new
            // request.
            this.resultCache.put(this.currentType, this.items);
        }

        // The view updates are skipped when the activity is finishing, but the refresh view and
        // paging mode below are still updated.
        if (!this.isFinishing()) {
            this.loadingView.stopLoading();


            String emptyMessage = "数据列表为空！";

            if ("Charge".equals(this.currentType)) {
                emptyMessage = "费用列表为空！";
            } else if ("Result".equals(this.currentType)) {
                emptyMessage = "结论列表为空！";
            } else if ("ItemList".equals(this.currentType)) {
                emptyMessage = "项目列表为空！";
            } else if ("Report".equals(this.currentType)) {
                emptyMessage = "报告列表为空！";
            } else if ("Dayfee".equals(this.currentType)) {
                emptyMessage = "费用列表为空！";
            } else  if ("Outline".equals(this.currentType)) {
				emptyMessage = "概要列表为空！";
			}

            boolean isNotEmpty = false;

            if (result != null) {
                resultCode = result.optInt("rsCode");

                // 201 is expected to carry an ErrorInfo under "rsMsg"; the cast and getMessage
                // assume it is there.
                if (resultCode == 201) {
                    ErrorInfo info = (ErrorInfo) result.opt("rsMsg");
                    emptyMessage = info.getMessage();
                }

                // The list is shown only for a successful result with at least one held row; an
                // empty success shows the tab's empty message.
                isNotEmpty = 200 == resultCode && this.adapter != null
                				&& this.items != null && this.items.length() > 0;
                if (isNotEmpty) {
                	this.adapter.notifyDataSetChanged();
                }
            }

            this.listView.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);

            if (isNotEmpty) {
                this.listView.setVisibility(View.VISIBLE);
                this.loadingView.hide();
            } else {
                this.listView.setVisibility(View.GONE);
                this.loadingView.showEmpty(emptyMessage);
            }

        }

        this.refreshList.o();

        // 没有更多数据，或该类别不分页时，禁用上拉加载
        //是null,视为没有更多
        boolean hasMore = result != null ? result.optBoolean("rsMore", true)
        		 : false;

        // Only the item list, daily fee and charge tabs ask the server page by page (20 rows at a
        // time); the other tabs read their whole local list at once, so pulling up for more is
        // turned off for them. reload() turns it back on.
        if ((!hasMore) || !("ItemList".equals(this.currentType) || "Dayfee".equals(this.currentType)
        		|| "Charge".equals(this.currentType))) {
            // The DISABLED mode of the pull-to-refresh list is set when rsMore is false or the tab
            // is not paged; a result without "rsMore" counts as having more.
            this.refreshList.a(com.handmark.pulltorefresh.library.h.DISABLED);
        }

    }


    /**
     * 全部报告查看
     */
    final void openAllReports() {
    	// On a Report tab the query button opens the full report list in DataListActivity; on any
    	// other tab it reloads the current tab.
    	if ("Report".equals(this.currentType)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("ID", "0");
            bundle.putString("Code", "");
            bundle.putString("Type", "AllReport");
            bundle.putString("Module", module);
            bundle.putString("Title", "所有报告");
            
            intent.putExtras(bundle);
            
            intent.setClass(this, DataListActivity.class);
            startActivity(intent);
        } else {
        	reload();
        }

    }

    /**
     * 按天数移动所选日期，在日期范围内时重新加载
     */
    final void changeDate(int days) {
    	// Steps the day shown in the label by the given number of days (negative goes back); dates
    	// outside startDate..endDate, both ends included, are ignored and the label is unchanged.
    	Date date = ThemeUtil.addDays(DateUtil.parseDate(this.dateText.getText().toString()), days);
    	if (!date.before(this.startDate) && !date.after(this.endDate)) {
    		this.dateText.setText(DateUtil.formatDate(date));
    		// Goes through openAllReports, so on the Dayfee tab this reloads with the new day in
    		// LastTime.
    		openAllReports();
    	}
    }

    /**
     * 打开列表项的明细
     */
    final void openItemDetail(JSONObject item) {
    	// Chooses the screen by module and tab: report rows open ReportDetailActivity, Outline,
    	// Dayfee, ItemList and Result rows open nothing, and other rows open DataListActivity with
    	// a type that depends on the tab.
    	if (item != null) {
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		String title = "";
    		// Defaults to the tab name; MJ Charge becomes "RecipeDetail" and ZY Charge becomes
    		// "WardItemSum" below.
    		String type = this.currentType;
    		if ("MJ".equals(this.module)) {
    			if ("Charge".equals(this.currentType)) {
    				type = "RecipeDetail";
    				title = "费用明细";
    				bundle.putString("RecipeNo", item.optString("RecipeNo"));
    			} else if ("Report".equals(this.currentType)) {
    				String reportTitle = DateUtil.formatDate(DateUtil.parseJsonDate(item.optString("ChargeDate"))) + " "
    						+ item.optString("Name");
    				bundle.putString("PatID", this.patId);
    				bundle.putString("ID", item.optString("ID"));
    				bundle.putString("RepType", item.optString("RepType"));
    				bundle.putString("Category", item.optString("Category"));
    				bundle.putString("RepNo", item.optString("RepNo"));
    				bundle.putString("Title", reportTitle);
    				intent.putExtras(bundle);
    				intent.setClass(this, ReportDetailActivity.class);
    				startActivity(intent);
    				return;
    			}
    		} else if ("ZY".equals(this.module)) {
    			// Outline rows are summary values with nothing to open.
    			if ("Outline".equals(this.currentType)) {
    				return;
    			}
    			if ("Charge".equals(this.currentType)) {
    				type = "WardItemSum";
    				title = item.optString("Name");
    				bundle.putString("Category", item.optString("Code"));
    			} else {
    				if ("Report".equals(this.currentType)) {
    					String reportTitle = DateUtil.formatDate(DateUtil.parseJsonDate(item.optString("ChargeDate"))) + " "
    							+ item.optString("Name");
    					bundle.putString("PatID", this.patId);
    					bundle.putString("ID", item.optString("ID"));
    					bundle.putString("RepType", item.optString("RepType"));
    					bundle.putString("Category", item.optString("Category"));
    					bundle.putString("RepNo", item.optString("RepNo"));
    					bundle.putString("Title", reportTitle);
    					intent.putExtras(bundle);
    					intent.setClass(this, ReportDetailActivity.class);
    					startActivity(intent);
    					return;
    				}
    				if ("Dayfee".equals(this.currentType)) {
    					return;
    				}
    			}
    		} else if ("TJ".equals(this.module)) {
    			if ("ItemList".equals(this.currentType)) {
    				return;
    			}
    			if ("Report".equals(this.currentType)) {
    				String reportTitle = DateUtil.formatDate(DateUtil.parseJsonDate(item.optString("ChargeDate"))) + " "
    						+ item.optString("Name");
    				bundle.putString("PatID", this.patId);
    				bundle.putString("ID", item.optString("ID"));
    				bundle.putString("RepType", item.optString("RepType"));
    				bundle.putString("Category", item.optString("Category"));
    				bundle.putString("RepNo", item.optString("RepNo"));
    				bundle.putString("Title", reportTitle);
    				intent.putExtras(bundle);
    				intent.setClass(this, ReportDetailActivity.class);
    				startActivity(intent);
    				return;
    			}
    			if ("Result".equals(this.currentType)) {
    				return;
    			}
    		}
    		// Shared tail for rows that open a sub-list; title stays "" unless a branch above set
    		// it.
    		bundle.putString("ID", item.optString("ID"));
    		bundle.putString("PatID", this.patId);
    		bundle.putString("CureNo", this.cureNo);
    		bundle.putString("Type", type);
    		bundle.putString("Module", this.module);
    		bundle.putString("Title", title);
    		intent.putExtras(bundle);
    		intent.setClass(this, DataListActivity.class);
    		startActivity(intent);
    	}
    }
    
    /**
     * 重新加载数据
     */
    final void reload() {
    	// Clearing the last body makes requestPage send the first page even if its body matches
    	// the previous one.
    	this.lastRequestJson = "";
    	// Dropping the cache entry forces loadNextPage to go to requestPage instead of returning
    	// stored rows.
    	this.resultCache.remove(this.currentType);
    	this.loadedCount = 0;
    	// A null items makes the next handleResult start a fresh array and rebuild the adapter.
    	this.items = null;
    	listView.setVisibility(View.GONE);
    	// Sets the PULL_FROM_END mode again, since handleResult may have switched the list to
    	// DISABLED for the previous tab or data.
    	refreshList.a(com.handmark.pulltorefresh.library.h.PULL_FROM_END);
    	
    	String loadMessage = "数据加载中";
    	if ("Charge".equals(currentType)) {
    		loadMessage = "费用加载中";
    	} else if ("Result".equals(currentType)) {
    		loadMessage = "结论加载中";
    	} else if ("ItemList".equals(currentType)) {
    		loadMessage = "项目加载中";
    	} else if ("Report".equals(currentType)) {
    		loadMessage = "报告加载中";
    	} else if ("Dayfee".equals(currentType)) {
    		loadMessage = "一日清加载中";
    	} else if ("Outline".equals(currentType)) {
    		loadMessage = "概要加载中";
    	} 
    	
    	loadingView.setLoadingText(loadMessage);
    	loadingView.show();
    	// A new task is created on each reload; its result is expected to reach handleResult.
    	PersonDetailLoadTask task = new PersonDetailLoadTask(this);
    	task.execute();
    }

    /**
     * 根据模块与数据类别调整显示模式并创建适配器
     */
    final void setupAdapter() {
    	// Called only for the first page of a tab; sets which panels are visible, whether rows are
    	// clickable, the row layout and fields, and the column header for the current module and
    	// tab.
    	if ("MJ".equals(this.module)) {
    		if ("Charge".equals(this.currentType)) {
    			this.queryPanel.setVisibility(View.GONE);
    			this.dateRangePanel.setVisibility(View.GONE);
    			listView.setClickable(true);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_recipe") ,items, 
      				new String[]{"Category", "Dept", "Doctor", "Amount"}, 
      				new int[] {R.id.person_recipe_name, R.id.person_recipe_dept, 
      					R.id.person_recipe_doctor, R.id.person_recipe_amount});    	
    	    	setHeader(R.layout.person_item_recipe, R.id.person_recipe_godetail);
            } else if ("Report".equals(currentType)) {
            	this.queryPanel.setVisibility(View.VISIBLE);
            	this.queryButton.setVisibility(View.VISIBLE);
            	queryButton.setText("全部报告");
            	this.dateRangePanel.setVisibility(View.GONE);
    			listView.setClickable(true);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_report") ,items, 
      				new String[]{"ChargeDate", "Name", "Doctor", "Status"}, 
      				new int[] {R.id.person_report_time, R.id.person_report_type, 
      					R.id.person_report_name, R.id.person_report_result});    	
    	    	// Report rows use the shared status binder, so the "Status" field is drawn by that
    	    	// binder instead of as plain text.
    	    	adapter.setViewBinder(viewBinder);
    	    	setHeader(R.layout.person_item_report, R.id.person_report_godetail);
            }
    	} else if ("ZY".equals(this.module)) {
    		if ("Outline".equals(this.currentType)) {
    			this.queryPanel.setVisibility(View.GONE);
    			this.dateRangePanel.setVisibility(View.GONE);
    			this.soundView.setVisibility(View.GONE);
    			this.commentView.setVisibility(View.GONE);
    			this.spiderView.setVisibility(View.GONE);
    			listView.setClickable(false);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_outline") ,items, 
      				new String[]{"Name", "Value1"}, 
      				new int[] {R.id.person_outline_name, R.id.person_outline_content});    	
    	    	headerLayout.setVisibility(View.GONE);
            } else if ("Charge".equals(this.currentType)) {
            	this.soundView.setVisibility(View.GONE);
        		this.commentView.setVisibility(View.GONE);
        		this.spiderView.setVisibility(View.GONE);
            	this.queryPanel.setVisibility(View.GONE);
            	this.dateRangePanel.setVisibility(View.GONE);
    			listView.setClickable(true);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_category") ,items, 
      				new String[]{"Name", "Amount"}, 
      				new int[]{R.id.person_category_name, R.id.person_category_amount});    	
    	    	setHeader(R.layout.person_item_category, R.id.person_category_godetail);
            } else if ("Report".equals(this.currentType)) {
            	this.queryPanel.setVisibility(View.VISIBLE);
            	this.dateRangePanel.setVisibility(View.GONE);
            	this.queryButton.setVisibility(View.VISIBLE);
            	this.soundView.setVisibility(View.GONE);
	    		this.commentView.setVisibility(View.GONE);
	    		this.spiderView.setVisibility(View.GONE);
	    		queryButton.setText("所有报告");
	    		
    			listView.setClickable(true);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_report") ,items, 
      				new String[]{"ChargeDate", "Name", "Doctor", "Status"}, 
      				new int[] {R.id.person_report_time, R.id.person_report_type, 
      					R.id.person_report_name, R.id.person_report_result});    	
    	    	adapter.setViewBinder(viewBinder);
    	    	setHeader(R.layout.person_item_report, R.id.person_report_godetail);
            } else if ("Dayfee".equals(this.currentType)) {
            	this.queryPanel.setVisibility(View.GONE);
            	spiderView.setVisibility(View.VISIBLE);
            	this.dateRangePanel.setVisibility(View.VISIBLE);
    			listView.setClickable(false);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_dayfee") ,items, 
    	    			new String[]{"Name", "Qty", "Unit", "Amount"},
    	    			new int[]{R.id.person_dayfee_name, R.id.person_dayfee_qty,
    	    					R.id.person_dayfee_unit, R.id.person_dayfee_amount});
    	    	
    	    	setHeader(R.layout.person_item_dayfee, R.id.person_dayfee_godetail);
            }
    	} else if ("TJ".equals(this.module)) {
    		if ("ItemList".equals(this.currentType)) {
    			this.queryPanel.setVisibility(View.GONE);
    			this.soundView.setVisibility(View.GONE);
        		this.commentView.setVisibility(View.GONE);
        		this.spiderView.setVisibility(View.GONE);
            	this.dateRangePanel.setVisibility(View.GONE);
    			listView.setClickable(false);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_tjitem") ,items, 
      				new String[]{"ItemName"}, 
      				new int[]{R.id.person_tjitem_name});    	
    	    	headerLayout.setVisibility(View.GONE);
            } else if ("Report".equals(this.currentType)) {
            	this.queryPanel.setVisibility(View.VISIBLE);
            	this.dateRangePanel.setVisibility(View.GONE);
            	this.queryButton.setVisibility(View.VISIBLE);
	    		queryButton.setText("所有报告");
    			listView.setClickable(true);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_report") ,items, 
      				new String[]{"ChargeDate", "Name", "Doctor", "Status"}, 
      				new int[] {R.id.person_report_time, R.id.person_report_type, 
      					R.id.person_report_name, R.id.person_report_result});    	
    	    	adapter.setViewBinder(viewBinder);
    	    	setHeader(R.layout.person_item_report, R.id.person_report_godetail);
            } else if ("Result".equals(this.currentType)) {
            	this.queryPanel.setVisibility(View.GONE);
            	this.dateRangePanel.setVisibility(View.GONE);
            	listView.setClickable(false);
    			//适配器
    	    	adapter = new JsonAdapter(this, ThemeUtil.getLayoutId(this, "person_item_tjresult") ,items, 
      				new String[]{"Value2"}, 
      				new int[]{R.id.person_tjresult_name});    	
    	    	headerLayout.setVisibility(View.GONE);
            }
    	}
    	// With an unmatched module and tab, the adapter from the previous tab is set again, bound
    	// to that tab's rows.
    	listView.setAdapter(adapter);
    }
    
    
    
    
    /**
     * Shows a column header by inflating the same layout used for rows into headerLayout, so the
     * column widths match the list below.
     */
    private void setHeader(int headerId, int buttonId) {
    	Resources res = this.getResources();
        
        this.headerLayout.setVisibility(View.VISIBLE);
        // Clears the previous tab's header first; without it each tab switch would stack another
        // header.
        headerLayout.removeAllViews();
        
        View view = inflater.inflate(headerId, null);
        // Fixes the header height from the headerheight dimension in place of the row's own
        // height.
        headerLayout.getLayoutParams().height = (int )res.getDimension(R.dimen.headerheight);
        view.setBackgroundColor(res.getColor(R.color.titlelist));
        headerLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (buttonId != 0) {
        	ImageView image = (ImageView) view.findViewById(buttonId);
        	// The header reuses the row layout, so the row's detail icon is made INVISIBLE, which
        	// keeps its space so the columns stay aligned with the rows.
        	if (image.getVisibility() == View.VISIBLE) {
                image.setVisibility(View.INVISIBLE);
        	}
        }
        
    }
	

}
