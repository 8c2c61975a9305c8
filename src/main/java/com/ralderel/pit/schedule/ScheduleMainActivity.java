/*
 * Registration screen with three tabs: ScheduleListActivity with Type "11", this activity's own
 * list of the user's bookings, and RegQueueActivity with Category "-1". perform starts a
 * TabLoadTask only when the user code changed, the BOOK flag is set or no user is logged in.
 * getRequest syncs bookings from BookSvr when a user is logged in and otherwise reads them
 * locally, and both paths mark expired rows. onDataReady then binds the rows to
 * ScheduleMainAdapter or shows an empty message. periodTimes is created and filled in initContent
 * and read by markExpired.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.pit.TabLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ActionCallback;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.AppLog;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.PageLoader;
import com.ralderel.view.TabIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号
 */
public class ScheduleMainActivity extends BaseTabBottomActivity implements ActionCallback {
    private PullToRefreshListView pullRefreshList;
    ListView listView;// 列表

    private JSONArray bookArray;
    private PageLoader loadingPage;

    int limit = 100;

    // 当前用户
    private String lastUserCode = "";

    // 预约时间点是否启用
    boolean timePointEnabled;

    // 各时段的开始、结束时间
    private Map periodTimes = null;

    /**
     * 已预约数据设置过期标志
     * 
     * @param array JSON数组
     */
    private void markExpired(JSONArray array) {
        // Rows are changed in place with an IsExpire flag. The booking time is BizDate plus
        // TimePire, or 00:00 when TimePire is empty, and it is compared as a string with BizDate
        // plus the period's end time. For example, TimePire 12:30 against an end of 12:00 gives "…
        // 12:00" < "… 12:30", so the row is expired. With no periods loaded or no end time for the
        // period, expired stays false.
        if (array != null) {
            JSONObject mObj = null;
            int len = array.length();
            for (int i = 0; i < len; i++) {
                mObj = array.optJSONObject(i);
                String timePire = mObj.optString("TimePire");
                String period = mObj.optString("Period");
                String bizDate = DateUtil.formatDate(DateUtil.parseJsonDate(mObj
                        .optString("BizDate")));
                String bookTime = !AppUtils.isNullOrEmpty(timePire) ? bizDate + " " + timePire
                        : bizDate + " 00:00";
                String endTime = null;
                boolean expired = false;
                if (!periodTimes.isEmpty()) {
                    endTime = (String) periodTimes.get(period + "_end");
                    if (!AppUtils.isNullOrEmpty(endTime)) {
                        expired = (bizDate + " " + endTime).compareTo(bookTime) < 0;
                    }
                }
                try {
                    mObj.put("IsExpire", expired);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    /**
     * 加载各时段的开始、结束时间
     */
    private void loadPeriodTimes() {
        // Each Regist_Period row stores <Code>_start and <Code>_end. A stored time gets ":00"
        // appended, and a missing one defaults to 07:00–12:00 when SearchCode is AM and to
        // 14:00–18:00 otherwise.
        Cursor csPeriod = cacheStore.queryBasicInfoByCode(
                ThemeUtil.tenantId, "Regist_Period", "-1",
                "1");
        if (csPeriod != null) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped.
            csPeriod.moveToFirst();
            while (!csPeriod.isAfterLast()) {
                String code = csPeriod.getString(csPeriod.getColumnIndex("Code"));
                String start = csPeriod.getString(csPeriod.getColumnIndex("Reserved1"));
                String end = csPeriod.getString(csPeriod.getColumnIndex("Reserved2"));
                String searchCode = csPeriod
                        .getString(csPeriod.getColumnIndex("SearchCode"));
                if (AppUtils.isNullOrEmpty(start)) {
                    start = "AM".equals(searchCode) ? "07:00" : "14:00";
                } else {
                    start += ":00";
                }

                if (AppUtils.isNullOrEmpty(end)) {
                    end = "AM".equals(searchCode) ? "12:00" : "18:00";
                } else {
                    end += ":00";
                }

                periodTimes.put(code + "_start", start);
                periodTimes.put(code + "_end", end);
                csPeriod.moveToNext();
            }
            csPeriod.close();
        }
    }

    /**
     * 从服务端获取预约信息并保存到本地
     * 
     * @return 预约信息
     */
    private JSONObject fetchBookListFromServer() {
        StringBuilder sb = new StringBuilder();
        // LastTime is the tenant time stored under lastbookregist for the current token, sent as a
        // JSON date.
        sb.append("{")
                .append("\"getBookList\":")
                .append("{\"UserCode\"").append(":")
                .append("\"").append(app.getUserCode()).append("\"")
                .append(",")
                .append("\"LastTime\"").append(":")
                .append(DateUtil.toJsonDate(cacheStore.getTenantTimeOf(
                        database.getToken(), "lastbookregist").longValue()))
                .append("}}");

        JSONObject rspObj = new JSONObject();
        try {
            ServerResponse result = app.getDataManager().callTenantService(
                    "BookSvr", sb.toString());
            if (result != null) {
                // getRet 0 counts as failure and its message becomes the error.
                if (result.getRet() == 0) {
                    JsonResponseHelper.putError(rspObj, result.getMsg());
                } else {
                    JSONArray array = result.getDataRows("BookList");
                    String lastTime = result.getString("BookList",
                            "LastTime");
                    // The returned rows are saved together with the new LastTime, and the list
                    // shown is then re-read by queryBookings for this user code instead of taken
                    // straight from the response.
                    app.getSyncManager().saveBookRegist(array, lastTime);
                    array = app.getSettings().queryBookings(app.getUserCode(), null);
                    markExpired(array);
                    JsonResponseHelper.putResult(rspObj, array);
                }
            } else {
                JsonResponseHelper.putError(rspObj, "预约数据为空！");
            }
        } catch (Exception e) {
            JsonResponseHelper.putError(rspObj, e);
        }
        return rspObj;
    }

    private JSONObject loadBookListLocal() {
        JSONObject rspObj = new JSONObject();
        // With no login, queryBookings gets no user code.
        JSONArray array = app.getSettings().queryBookings(null, null);
        markExpired(array);
        JsonResponseHelper.putResult(rspObj, array);
        return rspObj;
    }

    @Override
    public final void perform() {
        // The BOOK flag is cleared at once, so a later call does not reload again for the same
        // reason unless the flag is set again.
        if (!app.getUserCode().equals(lastUserCode) || app.getFlag("BOOK")
                || !app.isLoggedIn()) {
            lastUserCode = app.getUserCode();
            app.setFlag("BOOK", Boolean.valueOf(false));
            loadingPage.setLoadingText("预约信息加载中");
            // The list stays hidden until onDataReady decides between rows and the empty message.
            listView.setVisibility(View.GONE);
            loadingPage.show();
            new TabLoadTask(this).execute();
        }
    }

    /**
     * 显示预约信息
     */
    @Override
    protected final void onDataReady(JSONObject resultObj) {
        boolean rsDataLoaded = false;

        String msg = "您还没有预约记录！";
        loadingPage.stopLoading();

        if (resultObj != null) {
            int code = resultObj.optInt("rsCode");
            // Code 201 carries an ErrorInfo, and its message replaces the default text. Only code
            // 200 with at least one row counts as loaded.
            if (201 == code) {
                ErrorInfo err = (ErrorInfo) resultObj.opt("rsMsg");
                msg = err.getMessage();
            } else {
                JSONArray array = resultObj.optJSONArray("rsDatas");
                if (200 == code &&
                        array != null && array.length() > 0) {
                    rsDataLoaded = true;
                    bookArray = array;
                    // Keys and view ids are listed in matching order (Type with the type view,
                    // BizDate with the date view, and so on through PatName with the name view).
                    JsonAdapter adapter = new ScheduleMainAdapter(this,
                            this, bookArray,
                            ThemeUtil.getLayoutId(this, "schedulelist_book_item_me"),
                            new String[] {
                            "Type",
                            "BizDate", "BookNo", "Desc",
                            "DeptName", "PeriodName",
                            "PatName"
                    },
                            new int[] {
                            R.id.schedulelist_book_item_me_type,
                            R.id.schedulelist_book_item_me_date,
                            R.id.schedulelist_book_item_me_no,
                            R.id.schedulelist_book_item_me_doctor,
                            R.id.schedulelist_book_item_me_dept,
                            R.id.schedulelist_book_item_me_period,
                            R.id.schedulelist_book_item_me_name });
                    adapter.setViewBinder(new ScheduleMainViewBinder(this));
                    listView.setAdapter(adapter);
                    listView.setDivider(null);
                    listView.setDividerHeight(ThemeUtil.dipToPx(this, 5));
                }
            }
        }

        if (rsDataLoaded) {
            listView.setVisibility(View.VISIBLE);
            loadingPage.hide();
        } else {
            loadingPage.showEmpty(msg);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initContent() {
        super.initContent();
        // The map is created before loadPeriodTimes fills it, because loadPeriodTimes puts into it
        // without creating it.
        periodTimes = new HashMap();
        // timePointEnabled is true only when the first Reservation/TimePoint config row has Val
        // "1"; otherwise it stays false.
        Cursor csTimePoint = cacheStore.queryAppConfig("Reservation", "TimePoint",
                ThemeUtil.tenantId);
        if (csTimePoint != null) {
            csTimePoint.moveToFirst();
            if (!csTimePoint.isAfterLast()) {
                timePointEnabled = "1".equals(csTimePoint.getString(
                        csTimePoint.getColumnIndex("Val")));
            }
            csTimePoint.close();
        }

        loadPeriodTimes();
    }

    @Override
    protected final void initTabs() {
        super.initTabs();
        okButton.setVisibility(View.INVISIBLE);
        titleText.setText("预约挂号");

        addContent(inflater.inflate(R.layout.datalist, null));

        loadingPage = new PageLoader(this,
                findViewById(R.id.loadpage_ry),
                "预约信息加载中",
                "你还没有预约信息！");

        // The bookings tab has no query row, so the query panel and its spacer are hidden.
        findViewById(R.id.datalist_pnl_qry).setVisibility(View.GONE);
        findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);

        Intent bookIntent = new Intent(this, ScheduleListActivity.class);
        bookIntent.putExtra("Type", "11");
        // Tabs are added in the order EXP (0), BOOK (1) and RegQueue (2); the TabIndex extra below
        // selects one of them by this index.
        TabHost.TabSpec bookSpec = tabHost.newTabSpec("EXP")
                .setIndicator(new TabIndicatorView(this, "专家"))
                .setContent(bookIntent);
        tabHost.addTab(bookSpec);

        TabHost.TabSpec meSpec = tabHost.newTabSpec("BOOK")
                .setIndicator(new TabIndicatorView(this, "已预约"))
                .setContent(R.id.datalist);
        tabHost.addTab(meSpec);

        Intent qIntent = new Intent(this, RegQueueActivity.class);
        Bundle queueBundle = new Bundle();
        queueBundle.putString("Category", "-1");
        qIntent.putExtras(queueBundle);
        TabHost.TabSpec qSpec = tabHost.newTabSpec("RegQueue")
                .setIndicator(new TabIndicatorView(this, "叫号"))
                .setContent(qIntent);
        tabHost.addTab(qSpec);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.datalist_list);
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setOnItemClickListener(new ScheduleMainItemClickListener(this));

        tabHost.setOnTabChangedListener(new ScheduleMainTabChangeListener(this));

        Intent intent = getIntent();
        // Without an intent or a TabIndex extra, the first tab is shown.
        int index = intent != null ? intent.getIntExtra("TabIndex", 0) : 0;
        tabHost.setCurrentTab(index);
    }

    @Override
    protected final JSONObject getRequest() {
        // A logged-in user gets a server sync; otherwise the bookings are read locally.
        return (app.isLoggedIn()) ?
                fetchBookListFromServer() : loadBookListLocal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning result, whatever its codes, goes to perform, which reloads only when its
        // conditions hold.
        perform();
    }
}
