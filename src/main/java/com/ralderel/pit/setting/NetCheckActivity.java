/*
 * Measures download speed by fetching the app's package file from the platform's update URL into
 * the local files directory. loadData builds both paths and a FileDownloader with five listener
 * objects, each holding a reference to this activity. The test button calls startTest, and
 * getSpeed turns a byte count into an average rate. onPause cancels any download in progress.
 */
package com.ralderel.pit.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadCancelListener;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.DownloadProgressListener;
import com.ralderel.core.transfer.DownloadStartListener;
import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.DownProgressView;

/**
 * <p>网络测试</p>
 */
public class NetCheckActivity extends BaseActivity {

    /**
     * Start of the current test in epoch milliseconds; getSpeed measures elapsed time from it.
     */
    long startTime = 0;

    String apkPath = "", updatePath = "";

    FileDownloader speedTester;

    int lastKb = 0;

    /**
     * startTest sets this to refuse a second test; nothing in this class clears it.
     */
    boolean testing;

    int sampleCount = 0;

    private TextView netView;

    TextView avgSpeedView;

    TextView curSpeedView;

    private Button testButton;

    DownProgressView progressView;

    /**
     * Each listener is registered in loadData under the role of its setter, not the one its field
     * name suggests. startListener is the cancel listener, progressListener the success listener,
     * finishListener the start listener and cancelListener the progress listener.
     */
    private DownloadCancelListener startListener = new NetCheckFinishListener(this);

    private DownloadSuccessListener progressListener = new NetCheckDownloadListener(this);

    private DownloadStartListener finishListener = new NetCheckStartListener(this);

    private DownloadErrorListener errorListener = new NetCheckErrorListener(this);

    private DownloadProgressListener cancelListener = new NetCheckProgressListener(this);

    // 按已用秒数计算平均速度(KB/s)
    final int getSpeed(float bytes) {
        // Elapsed time is in whole seconds, truncated, so 1.9 s counts as 1. Under one second the
        // method returns 0 rather than dividing by zero. For example, 5,242,880 bytes after 10 s
        // gives 5120 KB / 10 = 512 KB/s.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
        return seconds == 0 ? 0 : (int) (bytes / 1024.0F) / seconds;
    }

    final void startTest() {
        if (testing) {
            AlertDialogs.showToast(this, "正在检测中，请稍候...");
        } else {
            testing = true;
            speedTester.download(updatePath, apkPath);
        }
    }

    @Override
    protected final void initViews() {
        titleView.setText("网速测试");
        okButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        apkPath = app.getDataManager().getFilesPath() + "SmartPIT.apk";
        updatePath = app.getDataManager().getPlatformUrl() + "/Update/SmartPIT.apk";
        speedTester = new FileDownloader();
        speedTester.setCancelListener(startListener);
        speedTester.setSuccessListener(progressListener);
        speedTester.setStartListener(finishListener);
        speedTester.setErrorListener(errorListener);
        speedTester.setProgressListener(cancelListener);
    }

    @Override
    protected final void bindEvents() {
        super.bindEvents();
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "netcheck_page"), null));
        netView = (TextView) findViewById(R.id.netcheck_net);
        avgSpeedView = (TextView) findViewById(R.id.netcheck_avgspeed);
        curSpeedView = (TextView) findViewById(R.id.netcheck_curspeed);
        testButton = (Button) findViewById(R.id.netcheck_btntest);
        progressView = (DownProgressView) findViewById(R.id.netcheck_netprog);
        testButton.setOnClickListener(new NetCheckClickListener(this));
        netView.setText(this.app.getDataManager().getNetworkType());
    }

    @Override
    protected void onPause() {
        // Cancelling here stops the download when the screen leaves the foreground. speedTester is
        // created in loadData, which must therefore have run.
        speedTester.cancel();
        super.onPause();
    }
}
