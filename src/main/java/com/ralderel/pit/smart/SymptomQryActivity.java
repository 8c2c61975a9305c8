/*
 * Lets the user tick symptoms of a body part and adds the ticked ones to the application's
 * selected set. onRowParsed pre-ticks rows that are already selected, bindAdapter shows name,
 * count and tick for each row, and bindEvents adds a footer confirm button wired to
 * SymptomQryActionClickListener. confirmSelection stores the ticked rows and opens
 * SmartSymptomExistActivity for a result. onActivityResult then clears the tick on every code that
 * screen reports as removed.
 */
package com.ralderel.pit.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.pit.QrySearchViewBinder;
import com.ralderel.pit.knowledge.SymptomListActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SymptomQryActivity extends SymptomListActivity {

    protected String bodyPartName;
    protected String bodyPartCode;

    protected Button confirmButton;

    protected View.OnClickListener confirmClickListener = new SymptomCheckListener(
            this);

    //不加载标签
    @Override
    protected final void loadTags(String qryKey, String qryMethod) {
    }

    @Override
    protected void loadData() {
        Intent intent = this.getIntent();
        this.bodyPartName = intent.getStringExtra("Name");
        this.bodyPartCode = intent.getStringExtra("Code");
        // Also sets the loading text from the part name; the SympotmBodyPartListActivity override
        // reads the same extras but sets this text in bindEvents instead.
        loadingView.setLoadingText("[" + this.bodyPartName + "]加载中");
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getContainer().getLayoutParams();
        // Removes the loading container's top margin, since dipToPx of 0 gives 0 px.
        params.topMargin = ThemeUtil.dipToPx(this, 0);

        footerLayout.setVisibility(View.VISIBLE);
        RelativeLayout footer = (RelativeLayout) LayoutInflater.from(this)
                .inflate(ThemeUtil.getLayoutId(this, "smart_disease_footer"), null);
        // The footer fills the footer layout in both directions.
        footerLayout.addView(footer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        confirmButton = (Button) footer.findViewById(R.id.smart_footer_btn);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new SymptomQryActionClickListener(this));
    }

    // Marks rows that are already among the added symptoms
    @Override
    protected final void onRowParsed(JSONObject row) {
        // A null row is skipped; the tick is stored as the string "1", which is the value
        // confirmSelection tests for.
        if (row != null) {
            String code = row.optString("Code");
            if (this.app.getSelectedSymptoms().containsKey(code)) {
                try {
                    row.put("checked", "1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    @Override
    protected final void bindAdapter() {
        adapter = new SymptomQryListAdapter(this, this, ThemeUtil.getLayoutId(this, "commdetail_item_nbo"),
                rows, new String[]{"Name", "Qty", "checked"}, new int[]{
                R.id.comm_nbo_ward, R.id.comm_nbo_qty, R.id.comm_nbo_cbx});

        // Name is passed to QrySearchViewBinder as the only ignored column.
        Set ignoreCols = new HashSet();
        ignoreCols.add("Name");
        ((JsonAdapter) adapter).setViewBinder(new QrySearchViewBinder(this,
                ignoreCols));
        listView.setAdapter(adapter);
    }

    protected final void confirmSelection() {
        // With no rows loaded, the same warning is shown as when nothing is ticked.
        if (rows == null)
            AlertDialogs.createWarningDialog(activity, "请至少选择一个症状！").show();
        else {
            int rowCount = rows.length();
            boolean hasSelection = false;

            for (int i = 0; i < rowCount; i++) {
                JSONObject row = rows.optJSONObject(i);
                // Every ticked row is added, including rows that were already selected before this
                // screen opened.
                if ("1".equals(row.optString("checked"))) {
                    this.app.addSelectedSymptom(row);
                    hasSelection = true;
                }
            }

            if (!hasSelection)
                AlertDialogs.createWarningDialog(activity, "请至少选择一个症状！").show();
            else {

                Intent intent = new Intent();

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, SmartSymptomExistActivity.class);
                // Request code 1 is the one onActivityResult checks; CLEAR_TOP reuses a
                // SmartSymptomExistActivity already in the task and finishes the activities above
                // it.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request 1 that carries data is handled; removes holds the
        // codes of symptoms taken out on that screen.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            List<String> removes = data.getStringArrayListExtra("removes");
            if ((removes != null) && (!removes.isEmpty())) {
                int len = rows.length();
                for (String result : removes) {
                    for (int idx = 0; idx < len; idx++) {
                        JSONObject row = rows.optJSONObject(idx);
                        // Each removed code is compared with every row, and a match gets checked
                        // set to "" so it shows unticked; the adapter is refreshed once after all
                        // codes.
                        if (result.equals(row.optString("Code"))) {
                            try {
                                row.put("checked","");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // customerTitle defaults to true and is passed on to initView.
        boolean isTitleEnabled = intent.getBooleanExtra("customerTitle", true);
        super.initView(savedInstanceState, isTitleEnabled);

        // With a title, it shows bodyPartName, which stays null unless loadData has run; without
        // one, the inherited activity field is set to getParent(), and confirmSelection passes it
        // as the owner of its warning dialogs.
        if(isTitleEnabled)
            titleView.setText(bodyPartName);
        else
            this.activity = getParent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back leaves through exitActivity and is consumed; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }
}
