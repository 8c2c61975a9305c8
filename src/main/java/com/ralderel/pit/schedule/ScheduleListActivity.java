/*
 * Shows one day's schedule for booking by doctor or by department. loadData reads the Type extra
 * and picks the first date. bindEvents wires the date box and starts the first query. buildRequest
 * sends qryScheduleListByDate to BookSvr with the date text, the filter text and rowCount.
 * parseRows merges the returned rows into bookMap, grouped by dept+doctor+name, while keys keeps
 * them in first-seen order, and refreshView shows either the list or an empty message. resetQuery
 * empties both collections before each new load, and checkLogin sends a logged-out user to the
 * login screen, whose RESULT_OK reloads the patient info.
 */
package com.ralderel.pit.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.database.AppDataSync;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排班列表<br>
 * 在线预约浏览，根据指定的日期显示Dept或Doc的排班列表
 */
public class ScheduleListActivity extends BaseQryActivity {
    // 日
    int day;

    // 月
    int month;

    // 年
    int year;

    // 排班类别
    private String type;

    // 是否按科室预约
    boolean isDeptType;

    // 日期作为参数
    Calendar calendar;

    // 年月日时间选择器中的回调事件
    private DatePickerDialog.OnDateSetListener dateSetListener;

    // 患者姓名
    String patientName;

    // 预约信息集合
    Map bookMap;

    // 主键值集合
    List keys;

    // 上下午时段名称
    static final String[] periodNames = { "AM", "PM", "Night" };

    /**
     * 性别
     */
    String patientSex;
    /**
     * Single filter box: its text is sent as DepKey when deptSelected is true, otherwise as
     * DocKey; doctorView is hidden.
     */
    private TextView deptView;
    private TextView doctorView;

    /**
     * 是否选择科室
     */
    private boolean deptSelected = false;

    View.OnClickListener deptClickListener = new ScheduleListDoctorClickListener(this);

    View.OnClickListener doctorClickListener = new ScheduleListBookClickListener(this);

    /**
     * The date-set listener is created in the constructor, before onCreate, so it exists whenever
     * onCreateDialog hands it to a dialog.
     */
    public ScheduleListActivity() {
        dateSetListener = new ScheduleListDateSetListener(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.initActivity(bundle, false);
    }

    /**
     * 日期选择框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the same date picker, opened on the current year, month and day;
        // month is 0-based as in Calendar.
        DatePickerDialog dialog = new ScheduleListDatePickerDialog(this, this, dateSetListener, year, month, day);
        dialog.setIcon(ThemeUtil.getAppIconId(this));
        return dialog;
    }

    /**
     * 日期选择框准备
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        ((DatePickerDialog) dialog).updateDate(year, month, day);
    }

    /**
     * 更新日期显示
     */
    final void updateDateDisplay() {
        StringBuffer sb = new StringBuffer();
        // Month is 0-based, hence the +1, and month and day are zero-padded, e.g. month 2 and day
        // 5 become "-03-05".
        sb.append(year).append("-").append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).append("-").append(day < 10 ? "0" + day : day);

        // buildRequest sends this text as BizDate, so the box must hold the new date before any
        // query starts.
        queryInput.setText(sb.toString());
        queryInput.setSelection(sb.length());
    }

    /**
     * 更新日期显示并重新查询
     */
    void refreshByDate() {
        updateDateDisplay();
        // resetQuery clears the collected rows and starts a new QryLoadTask for the date just
        // shown.
        resetQuery(queryButton);
    }

    /**
     * 所选日期是否不在可预约范围内（今天及以前，或7天以后）
     */
    boolean isDateOutOfRange(int year, int monthOfYear, int dayOfMonth) {
        // This moves the shared calendar field to the checked day and keeps its time of day, which
        // then takes part in both comparisons.
        calendar.set(year, monthOfYear, dayOfMonth);
        boolean notAfterToday = calendar.getTime().compareTo(DateUtil.today()) <= 0;
        // addDays returns milliseconds as a Long; a date later than this point is out of
        // range.
        Date lastDate = new Date(DateUtil.addDays(7).longValue());
        boolean afterLastDate = calendar.getTime().compareTo(lastDate) > 0;
        // A date is out of range if it is not after DateUtil.today() or if it is later than the
        // moment seven days ahead.
        return notAfterToday || afterLastDate;
    }

    /**
     * 未登录时提示并跳转到登录界面
     */
    boolean checkLogin() {
        // When a user is logged in this returns true at once. Otherwise it opens UserLoginActivity
        // with From=BOOK under request code 1 and returns false so the caller can stop.
        boolean loggedIn = true;
        if (!app.isLoggedIn()) {
            AppDataSync.showMessage(this, "请先登录！");
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("From", "BOOK");
            startActivityForResult(intent, 1);
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * 可预约的日期范围
     */
    static String getBookRangeText() {
        // Gives the range from now to seven days ahead, both in MM-dd form.
        return "预约范围：[" + DateUtil.formatDateTime(new Date(), "MM-dd") + "~"
                + DateUtil.formatDateTime(new Date(DateUtil.addDays(7).longValue()), "MM-dd") + "]";
    }

    /**
     * 当前登录用户信息
     */
    private void loadUserInfo() {
        // Only the first account row is read; with a null cursor or no rows, patientSex and
        // patientName keep their previous values, and finally closes the cursor even if a column
        // lookup throws.
        Cursor csPatient = null;
        try {
            // 根据登录用户查出用户基本信息
            csPatient = settings.queryCurrentPatAccounts(app.getUserCode());
            if (csPatient != null) {
                if (csPatient.getCount() != 0) {
                    csPatient.moveToFirst();
                    // 获取并赋值用户性别
                    patientSex = csPatient.getString(csPatient.getColumnIndex("Sex"));
                    patientName = csPatient.getString(csPatient.getColumnIndex("Name"));
                }
            }
        } finally {
            if (csPatient != null)
                csPatient.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Only request code 1, the login started by checkLogin, is handled; other results are
        // ignored.
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // 重新加载用户基本信息
                loadUserInfo();
            }
            break;
        }
    }

    /**
     * 设置父界面的切换动画
     */
    protected final void perform() {
        // The transition is set on the main activity, and nothing happens if it is not available.
        Activity parent = app.getMainActivity();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * @see BaseQryActivity
     */
    @Override
    protected final void addContentView(View contentView) {
        super.addContentView(contentView);
        // The filter panel holds the query row (the date box and 查询); the department/doctor
        // filter goes below it.
        filterPanel = (LinearLayout) findViewById(R.id.datalist_pnl_filter);

        // 添加科室医生查询条件显示panel
        LayoutInflater.from(this).inflate(R.layout.bookexp_header_filter, filterPanel);
        // Both views come from bookexp_header_filter, which was just inflated into filterPanel.
        deptView = (TextView) findViewById(R.id.datalist_et_dept);
        doctorView = (TextView) findViewById(R.id.datalist_et_doctor);
        doctorView.setVisibility(View.GONE);
        deptView.setHint("医生");
        // Department mode is chosen by a Type that starts with "0"; if type is still null here,
        // the doctor hint and doctor mode remain.
        if (type != null && type.startsWith("0")) {
            deptView.setHint("科室");
            deptSelected = true;
        }
    }

    /**
     * 重置查询
     * 
     * @see BaseQryActivity
     * @param view
     */
    @Override
    protected final void resetQuery(View view) {
        // Emptying bookMap makes the next parseRows treat its rows as a first page, so it binds a
        // fresh adapter.
        super.resetQuery(view);
        bookMap.clear();
        keys.clear();
        new QryLoadTask(this).execute();
    }

    /**
     * @see BaseQryActivity
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void parseRows(JSONObject jObj) {
        int rsCode = jObj.optInt("rsCode");
        JSONArray rows = jObj.optJSONArray("rsDatas");

        if (200 == rsCode) {
            // The adapter is bound only when no rows were collected before this response; later
            // pages just add to bookMap and rely on refreshView to notify the adapter.
            boolean enableListView = (bookMap.size() == 0);
            int adjustRowCount = rows != null ? rows.length() : 0;
            // rowCount grows by the raw number of server rows, not by distinct keys, and the next
            // buildRequest sends it as StartPos.
            rowCount += adjustRowCount;
            for (int i = 0; i < adjustRowCount; i++) {
                JSONObject jRow = rows.optJSONObject(i);
                String period = jRow.optString("Period");
                String periodName = jRow.optString("PeriodName");
                String name = jRow.optString("Name");
                String pType = jRow.optString("Type");
                String dept = jRow.optString("Dept");
                String doctor = jRow.optString("Doctor");
                String deptName = jRow.optString("DeptName");
                String expert = jRow.optString("Expert");
                String price = jRow.optString("Price");
                String registTitle = jRow.optString("RegistTitle");

                // Rows for the same dept, doctor and name merge into one map, and each row adds
                // <PeriodName>_type and <PeriodName>_period. For example, two rows with PeriodName
                // AM and PM yield one map with AM_type, AM_period, PM_type and PM_period.
                String key = dept + doctor + name;

                Map<String, String> row = null;
                // For a repeated key only the period fields are written. The descriptive fields
                // stay as in the first row, and a repeated PeriodName overwrites the earlier
                // values.
                if (bookMap.containsKey(key)) {
                    row = (Map<String, String>) bookMap.get(key);
                    row.put(periodName + "_type", pType);
                    row.put(periodName + "_period", period);
                } else {
                    row = new HashMap<String, String>();

                    // keys records first-seen order, which the HashMap bookMap does not keep.
                    keys.add(key);
                    row.put(periodName + "_type", pType);
                    row.put(periodName + "_period", period);

                    row.put("name", name);
                    row.put("dept", dept);
                    row.put("doctor", doctor);
                    row.put("deptName", deptName);
                    row.put("expert", expert);
                    row.put("price", price);
                    row.put("registTitle", registTitle);

                    bookMap.put(key, row);
                }
            }

            if (enableListView) {
                bindAdapter();
            }
        }

        // refreshView runs for every code, so an error or empty response still ends the loading
        // state.
        refreshView(jObj);
    }

    /**
     * 加载数据
     */
    @Override
    protected final void loadData() {
        // The Type extra must be present, because startsWith is called on it directly.
        type = getIntent().getStringExtra("Type");
        isDeptType = type.startsWith("0");

        // 预约日期：未设置包含当天时为明天
        calendar = Calendar.getInstance();
        // Unless the Regist/IncludeToday setting is "1" (its default is "0"), the first date
        // offered is tomorrow.
        if (!"1".equals(settings.getCategoryConfig(
                "Regist",
                "IncludeToday", "0"))) {
            calendar.add(Calendar.DATE, 1);
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        keys = new ArrayList();
        bookMap = new HashMap();
        loadUserInfo();
    }

    /**
     * 完成查询刷新列表显示
     * 
     * @see BaseQryActivity
     */
    @Override
    protected final void refreshView(JSONObject resultObj) {
        // The empty-list text is replaced by the server's ErrorInfo message on code 201. The list
        // shows only for code 200 with at least one collected row, so a later empty page keeps the
        // earlier rows visible.
        String msg = "排班列表为空！";
        boolean rsDataLoaded = false;
        if (resultObj != null) {
            int code = resultObj.optInt("rsCode");
            if (201 == code) {
                ErrorInfo err = (ErrorInfo) resultObj.opt("rsMsg");
                msg = err.getMessage();
            }

            rsDataLoaded = (200 == code && bookMap != null && bookMap.size() > 0);
        }

        loadingView.stopLoading();
        loadingView.showEmpty(msg);

        if (rsDataLoaded) {
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);

            // This redraws the adapter built in bindAdapter after later pages have added rows.
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void bindEvents() {
        super.bindEvents();

        footerView.setVisibility(View.VISIBLE);
        TextView text = new TextView(this);
        text.setPadding(5, 5, 5, 5);
        // T (index 0), Z (index 4) and P (index 6) are placeholders that the three ImageSpans
        // below replace with the tip icon, pic_regist_zj and pic_regist_pt, so editing this text
        // shifts those indexes.
        SpannableStringBuilder builder = new SpannableStringBuilder("T请点击Z,P等标志进行预约！");
        Drawable tipDrawable = getResources().getDrawable(
                ThemeUtil.getDrawableId(this, "pic_tip"));
        tipDrawable.setBounds(0, 0, 25, 30);
        builder.setSpan(new ImageSpan(tipDrawable, ImageSpan.ALIGN_BOTTOM), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable drawableZj = getResources().getDrawable(R.drawable.pic_regist_zj);
        drawableZj.setBounds(0, 0, 25, 25);
        builder.setSpan(new ImageSpan(drawableZj, ImageSpan.ALIGN_BOTTOM), 4, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable drawablePt = getResources().getDrawable(R.drawable.pic_regist_pt);
        drawablePt.setBounds(0, 0, 25, 25);
        builder.setSpan(new ImageSpan(drawablePt, ImageSpan.ALIGN_BOTTOM), 6, 7,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setText(builder);

        footerView.addView(text);
        loadingView.setLoadingText("排班数据加载中");
        spiderRight.setVisibility(View.GONE);

        commentText.setText("预约日期：");
        // The date box is clickable but not focusable, so a tap reaches the click listener set
        // below instead of starting text entry.
        queryInput.setClickable(true);
        queryInput.setFocusable(false);

        listView.setDivider(null);
        listView.setDividerHeight(ThemeUtil.dipToPx(this, 5));

        // The date text is set before resetQuery(null) because buildRequest reads it as BizDate.
        updateDateDisplay();

        queryInput.setOnClickListener(new ScheduleListShowDialogListener(this));

        resetQuery(null);
    }

    /**
     * @see BaseQryActivity
     */
    @Override
    protected final void bindAdapter() {
        // A new adapter and header are built on each first page; the old header is removed, and
        // the department-name column is hidden in department mode.
        adapter = new ScheduleListAdapter(this);

        View header = inflater.inflate(R.layout.schedulelist_book_item_head, null);
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.removeAllViews();
        header.findViewById(R.id.schedulelist_book_header_deptname).setVisibility(
                isDeptType ? View.GONE : View.VISIBLE);
        headerLayout
                .addView(header, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(adapter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralderel.pit.BaseQryActivity#buildRequest()
     */
    @Override
    protected final JSONObject buildRequest() {
        StringBuilder sb = new StringBuilder();
        // Only one of DepKey and DocKey carries deptView's text, and the other is "". StartPos is
        // rowCount as a string, e.g. "20" after two pages of 10 rows.
        sb.append("{")
                .append("\"qryScheduleListByDate\":")
                .append("{\"").append("BizDate").append("\"").append(":")
                .append("\"").append(queryInput.getText().toString()).append("\"")
                .append(",").append("\"").append("DepKey")
                .append("\"").append(":")
                .append(JSONObject.quote(deptSelected ? deptView.getText().toString() : ""))
                .append(",").append("\"").append("DocKey").append("\"")
                .append(":")
                .append(JSONObject.quote(deptSelected ? "" : deptView.getText().toString()))
                .append(",").append("\"").append("StartPos").append("\"")
                .append(":").append("\"").append(rowCount).append("\"")
                .append(",").append("\"").append("Type").append("\"")
                .append(":")
                .append("\"").append(type).append("\"")
                .append("}}");

        JSONObject rspObj = new JSONObject();
        try {
            ServerResponse result = app.getDataManager().callTenantService(
                    "BookSvr", sb.toString());
            if (result != null) {
                // getRet 0 counts as failure and its message becomes the error; any other value
                // reads the GetScheduleDate rows.
                if (result.getRet() == 0) {
                    JsonResponseHelper.putError(rspObj, result.getMsg());
                } else {
                    JSONArray array = result
                            .getDataRows("GetScheduleDate");
                    JsonResponseHelper.putResult(rspObj, array);
                }
            } else {
                JsonResponseHelper.putError(rspObj, "预约数据为空！");
            }
        } catch (Exception e) {
            // Any exception becomes an error entry in the response object instead of leaving this
            // method.
            JsonResponseHelper.putError(rspObj, e);
        }
        return rspObj;
    }
    
	/*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercepted = false;
		switch (keyCode) {
		// Back returns false without calling super, so Activity's own back handling is skipped
		// here and the key is reported as not consumed; all other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			intercepted = false;
			break;
		default:
			intercepted = super.onKeyDown(keyCode, event);
		}
		return intercepted;
	}
}
