/*
 * Builds the About screen: it inflates a themed layout and fills in the app icon, build number,
 * version text, release memo and a block of device and display figures. It also labels a
 * network-type view that runs a connectivity test when tapped. Server requests go through
 * netManager, which loadData obtains and which both bindEvents and testNetStatus use, so loadData
 * has to run before either of them. Replies come back to resultListener; failures go to
 * errorListener, which posts them to handler.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

/**
 * <p>关于：关于应用</p>
 */
public class AboutActivity extends BaseActivity {

    /**
     * Shared DataLoader for this screen; it is null until loadData runs.
     */
    DataLoader netManager;

    ErrorCallback errorListener = new AboutErrorCallback(this);

    DataCallback resultListener = new AboutResultListener(this);

    Handler handler = new AboutHandler(this);

    /** When the last net test was sent, in epoch milliseconds; AboutHandler shows the time taken. */
    long netTestStart;

    /**
     * Returns the label for the network view. A null or empty type becomes "未知网络。"; any other type
     * gets "网络:" in front, so "WIFI" shows as "网络:WIFI".
     */
    final String perform() {
        String netType = app.getDataManager().getNetworkType();
        if (AppUtils.isNullOrEmpty(netType)) {
            netType = "未知网络。";
        } else {
            netType = "网络:" + netType;
        }
        return netType;
    }

    // 测试当前网络状态
    final void testNetStatus() {
        showProgress("测试网络...");
        // Recorded just before the request is sent, so the measured time covers the whole round
        // trip.
        netTestStart = System.currentTimeMillis();
        netManager.sendRequest(20, "TestNetStatus", "{}",
                resultListener, errorListener, false);
    }

    @Override
    protected final void initViews() {
        titleView.setText("关于");
        okButton.setText("历史版本");
        okButton
                .setOnClickListener(new AboutVerHistoryClickListener(this));
    }

    @Override
    protected final void loadData() {
        super.loadData();
        this.netManager = DataLoader.getInstance(app);
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "aboutpage"), null));
        Resources res = getResources();
        String packageName = getApplicationContext().getPackageName();
        ImageView productImg = (ImageView) findViewById(R.id.about_app_imgproduct);
        // The icon is looked up by name at run time, so the name from app.getAppIconName must
        // match a drawable in this package; getIdentifier returns 0 when nothing matches.
        int drawableId = res.getIdentifier(app.getAppIconName(), "drawable",
                packageName);
        productImg.setImageResource(drawableId);
        TextView productText = (TextView) findViewById(R.id.about_app_build);
        productText.setText(" Build:" + app.getAppVersionCode());
        productText = (TextView) findViewById(R.id.about_app_ver);
        productText.setText(getString(res.getIdentifier("app_ver", "string",
                packageName)));
        productText = (TextView) findViewById(R.id.about_app_ver_memo);
        // The release memo is cached in settings under "VerBuild" plus the version code, e.g.
        // "VerBuild123" for build 123.
        String verMemo = app.getSettings().getConfigValue(
                "VerBuild" + app.getAppVersionCode());
        // With no cached memo the server is asked for it; for build 123 the body is
        // {"getVerList":{"Build":123}}. The view is still set just below, to an empty string,
        // while the request is pending.
        if (AppUtils.isNullOrEmpty(verMemo)) {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"getVerList\":{\"Build\":")
                    .append(app.getAppVersionCode()).append("}");
            builder.append("}");
            showProgress("加载数据...");
            netManager.sendRequest(3, "QryInfo", builder.toString(),
                    resultListener, errorListener, false);
        }
        // A null memo maps to an empty string, and surrounding whitespace is trimmed.
        productText.setText(verMemo == null ? "" : verMemo.trim());
        productText = (TextView) findViewById(R.id.about_app_memo);
        productText.setText(" "
                + getString(
                res.getIdentifier("app_memo", "string", packageName))
                .trim());
        productText = (TextView) findViewById(R.id.about_app_device);
        StringBuilder devInfo = new StringBuilder();
        // Device identifiers come first, one per line, followed by the display metrics read below.
        devInfo.append("DEV_ID:").append(app.getDeviceCode()).append("\nDEV_TEL:")
                .append(app.getPhoneNumber()).append("\nDEV_IMEI:")
                .append(app.getImei()).append("\nDEV_IMSI:")
                .append(app.getSubscriberId());
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        devInfo.append("\nDEV_Height:").append(dm.heightPixels)
                .append("\nDEV_Width:").append(dm.widthPixels)
                .append("\nDEV_Density:").append(dm.density)
                .append("\nDEV_DensityDpi:").append(dm.densityDpi)
                .append("\nDEV_ScaledDensity:").append(dm.scaledDensity)
                .append("\nDEV_Xdpi:").append(dm.xdpi).append("\nDEV_Ydpi:")
                .append(dm.ydpi).append("\nDEV_Inch:")
                .append(AppGlobal.getScreenDiagonal(this))
                .append("\nDEV_Display:")
                .append(res.getString(R.string.app_device_display) + ","
                        + res.getDimensionPixelSize(R.dimen.pub_itemtext))
                .append("\nDEV_Layout:")
                .append(app.getScreenLayoutSize()
                        + "-"
                        + AppGlobal.getScreenSizeName(app
                        .getScreenLayoutSize()));
        productText.setText(devInfo.toString());
        TextView btnNet = (TextView) findViewById(R.id.about_app_nettype);
        btnNet.setText(perform());
        // Tapping the network label goes through AboutClickListener.
        btnNet.setOnClickListener(new AboutClickListener(this));
    }
}
