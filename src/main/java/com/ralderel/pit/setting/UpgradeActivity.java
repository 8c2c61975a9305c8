/*
 * Shows when the app was last updated and asks the server for a newer version. bindEvents inflates
 * the page, prints the stored "lastapptime" through perform and wires the update button to
 * UpgradeClickListener. checkUpdate sends the request through netManager, and replies and failures
 * return through resultListener and errorListener. The back key is routed through exitActivity.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.SyncManager;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import java.util.Date;

/**
 * <p>应用更新：应用版本更新</p>
 */
public class UpgradeActivity extends BaseActivity {

    private TextView lastModifyView;

    SyncManager updateInfo;

    DataLoader netManager;

    ErrorCallback errorListener = new UpgradeErrorListener(this);

    DataCallback resultListener = new UpgradeResultListener(this);

    Handler handler = new UpgradeHandler(this);

    /**
     * Timestamps below ThemeUtil.EPOCH_2000 are treated as "never updated".
     */
    final void perform() {
        TextView textView = lastModifyView;
        // The stored time is passed to new Date, so it is read as epoch milliseconds.
        Long m = this.settings.getBasicTime("lastapptime");
        if (m < ThemeUtil.EPOCH_2000) {
            textView.setText("末次修改时间: 从未更新");
        } else {
            textView.setText("末次修改时间: " + DateUtil.formatFullDateTime(new Date(m)));
        }
    }

    // 仅支持应用更新，其他类型给出提示
    final void checkUpdate(String type) {
        showProgress("获取数据...");
        StringBuilder builder = new StringBuilder();
        // Only "AppUpdate" sends a request; any other type closes the progress shown above and
        // shows a toast.
        if ("AppUpdate".equals(type)) {
            // The body carries the device code, the fixed AppCode "MobPIT" and Build "360", and
            // the stored update time as LastTime via DateUtil.toJsonDate. It reads
            // {"getAppUpdate":{"DevId":"…","Refresh":1,"AppCode":"MobPIT","LastTime":…,"Build":"360"}}.
            builder.append("{\"getAppUpdate\":{").append("\"DevId\":\"" + app.getDeviceCode() + "\"")
                    .append(",\"Refresh\":1,\"AppCode\":\"MobPIT\",\"LastTime\":")
                    .append(DateUtil.toJsonDate(settings.getBasicTime("lastapptime").longValue()))
                    .append(",\"Build\":\"360\"}}");
            netManager.sendRequest(20, "getAppUpdate", builder.toString(), resultListener, errorListener,
                    false);
        } else {
            hideProgress();
            AlertDialogs.showToast(this, "敬请期待");
        }
    }

    @Override
    protected final void initViews() {
        titleView.setText("更新");
        okButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        updateInfo = app.getSyncManager();
        netManager = DataLoader.getInstance(app);
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "upgradepage"), null));
        lastModifyView = (TextView) findViewById(R.id.upd_txt_app_memo);
        perform();
        ((Button) findViewById(R.id.upd_btn_app))
                .setOnClickListener(new UpgradeClickListener(this));
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Back is routed to exitActivity and returns true, so the default back handling does not
        // also run.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
}
