/*
 * Lists the app's released versions. bindEvents inflates a generic list page, adds the row layout
 * as a header, shows progress and requests the version list through netManager. Replies and
 * failures return through resultListener and errorListener. showVerList binds whatever verList
 * then holds to the list.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;

public class VerHistoryActivity extends BaseActivity {

    ListView listView;

    private DataLoader netManager;

    /**
     * Version rows from the server; showVerList reads this, so it must be filled before that
     * method is called.
     */
    JSONArray verList;

    private DataCallback resultListener = new VerHistoryResultListener(this);

    private ErrorCallback errorListener = new VerHistoryErrorListener(this);

    JsonAdapter adapter = null;

    Handler handler = new VerHistoryHandler(this);

    // 用已获取的版本列表填充列表
    final void showVerList() {
        // Each row's LastModify, Version, Build and Memo values go to the matching text views of
        // the item layout.
        adapter = new VerHistoryAdapter(this, this, ThemeUtil.getLayoutId(this, "verhistory_item_page"), verList,
                new String[]{"LastModify", "Version", "Build", "Memo"},
                new int[]{R.id.verhis_item_update, R.id.verhis_item_ver, R.id.verhis_item_build, R.id.verhis_item_desc});
        listView.setAdapter(adapter);
        // The list becomes visible only once an adapter has been set.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void initViews() {
        titleView.setText("历史版本");
        okButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        netManager = DataLoader.getInstance(app);
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "pub_datalist"), null));
        listView = (ListView) findViewById(R.id.datalist_list);
        listView.setClickable(false);
        LinearLayout layout = (LinearLayout) findViewById(R.id.datalist_header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same layout used for each row is inflated into the header, so the header fields sit
        // above the matching row fields.
        inflater.inflate(ThemeUtil.getLayoutId(this, "verhistory_item_page"), layout);
        layout.setVisibility(View.VISIBLE);
        showProgress("获取数据...");
        StringBuilder builder = new StringBuilder();
        // Unlike in AboutActivity, no Build is passed here: the body is {"getVerList":{}}.
        builder.append("{").append("\"getVerList\":{}").append("}");
        netManager.sendRequest(20, "QryInfo", builder.toString(), resultListener, errorListener,
                false);
    }
}
