/*
 * Shows the result rows of one examination report as a read-only list. bindEvents reads the intent
 * extras through loadData, picks the row layout from the category in bindAdapter, and then starts
 * a QryLoadTask through resetQuery. buildRequest fills the response from the local settings store
 * instead of building a server request. onDataLoaded turns off pull-to-refresh once rows arrive.
 * Only the "LIS" category gets a column header, a status column and item clicks.
 */
package com.ralderel.pit.mine;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryLoadTask;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.JsonResponseHelper;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报告明细
 */
public class ReportDetailActivity extends BaseQryActivity {
    /**
     * These fields are filled from the intent extras by loadData. The title goes into the title
     * bar, while repNo and category2 select the stored examination rows.
     */
    String reportId;
    String patId;
    String title;
    String repNo;
    String category2;

    @Override
    protected final void onDataLoaded(JSONObject jsonObject) {
        super.onDataLoaded(jsonObject);
        // Disabled after each load, so the detail list cannot be pulled to reload or to page.
        pullList.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    
    @Override
    protected final void resetQuery(View v) {
        // Set before the base reset so that the loading view shows this text for the query that
        // follows.
        loadingView.setLoadingText("明细加载中");
        super.resetQuery(v);
        new QryLoadTask(this).execute();
    }

    @Override
    protected final void loadData() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("Title");
        reportId = bundle.getString("ID");
        repNo = bundle.getString("RepNo");
        patId = bundle.getString("PatID");
        category2 = bundle.getString("Category");
    }

    @Override
    protected final void bindEvents() {
        super.bindEvents();
        // Must run before bindAdapter and resetQuery, because both read category2 and repNo, which
        // are filled here.
        loadData();
        this.titleView.setText(title);
        okButton.setText("首页");
        spiderLeft.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        okButton.setOnClickListener(new HomeButtonClickListener(this));
        if ("LIS".equals(category2)) {
            listView.setOnItemClickListener(new ReportItemClickListener(this));
        }
        bindAdapter();
        resetQuery(null);
    }

    /**
     * 绑定适配器
     */
    @Override
    protected final void bindAdapter() {
        if ("LIS".equals(category2)) {
            // The fifth key is empty, so the status view gets no JSON value and is left to
            // ReportStatusAdapter.
            adapter = new ReportStatusAdapter(this, this, ThemeUtil.getLayoutId(this, "report_detail_lis"), rows,
                    new String[] { "Name", "Result", "Unit", "ReferData", "" }, new int[] { R.id.report_detail_name,
                            R.id.report_detail_value, R.id.report_detail_unit, R.id.report_detail_referdata,
                            R.id.report_detail_status });
            Resources resources = this.getResources();
            headerLayout.setVisibility(View.VISIBLE);
            // Cleared first so that a repeated bind does not stack a second header row.
            headerLayout.removeAllViews();
            View header = this.inflater.inflate(R.layout.report_detail_lis_header, null);
            header.setBackgroundColor(resources.getColor(R.color.titlelist));
            headerLayout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        else {
            adapter = new JsonAdapter(this, R.layout.report_detail_ris, rows, new String[] { "Name", "Result" },
                    new int[] { R.id.report_detail_ris_name, R.id.report_detail_ris_value });
            headerLayout.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected final String getEmptyMessage() {
        return "明细列表为空！";
    }

    @Override
    protected final JSONObject buildRequest() {
        String categoryValue = category2;
        String repNoValue = repNo;

        JSONObject result = new JSONObject();
        // Stays null when the cursor is null, and that null is what putResult receives.
        JSONArray rows = null;
        Cursor cursor = settings.queryExamineResult(repNoValue, categoryValue);
        if (cursor != null) {
            rows = settings.cursorToJsonArray(cursor, "");
            cursor.close();
        }
        JsonResponseHelper.putResult(result, rows);
        return result;
    }
}
