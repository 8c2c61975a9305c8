/*
 * Builds the About screen: a custom title bar with a back button and a version-history button, a
 * product image, build and version text, a version memo, a multi-line device and display report,
 * and a network label. The version memo is read from config under "VerBuild" plus the version
 * code; when absent, a VersionListLoader request is started and a progress dialog is shown.
 * Tapping the network label is handled by NetworkClickListener, and testNetwork shows progress
 * before starting a NetworkTestThread. The handler field is an AboutHandler bound to this
 * activity.
 */
package com.ralderel.common.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.util.AppUtils;

import java.util.Date;

public class AboutActivity extends BaseActivity {
	BaseGlobal app;

	Handler handler = new AboutHandler(this);

	/**
	 * Returns a fixed unknown-network text when the session's network type is null or empty,
	 * otherwise the type after a label prefix; app must already be set by onCreate.
	 */
	final String getNetworkInfo() {
		String networkType = app.getSession().getNetworkType();
		return (AppUtils.isNullOrEmpty(networkType)) ? ("未知网络。")
				: ("网络:" + networkType);
	}

	// Shows progress and starts a network test request
	static void testNetwork(AboutActivity activity) {
		activity.showProgress("测试网络...");
		// The request body is an empty JSON object, and the current time in milliseconds is passed
		// along with it.
		new NetworkTestThread(activity, "{}", new Date().getTime()).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom-title feature to be requested before setContentView, and
		// setFeatureInt only takes effect after both calls.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(LayoutIds.about);

		app = (BaseGlobal) getApplication();

		final Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				LayoutIds.title_bar);
		// Full screen is applied only when the shared CommonConfig flag is on.
		if (CommonConfig.fullScreen)
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TextView headerLabel = (TextView) findViewById(ViewIds.title_text);
		headerLabel.setText("关于");
		headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(DimenIds.title_text_size));
		Button backButton = (Button) findViewById(ViewIds.back_button);
		backButton.setOnClickListener(new AboutBackListener(this));

		Resources r = getResources();
		// The product image, version string and memo string are looked up by name in this
		// package's resources, so the running app must supply pic_product, app_ver and app_memo.
		String pn = getApplicationContext().getPackageName();

		Button verButton = (Button) findViewById(ViewIds.right_button);
		verButton.setVisibility(View.VISIBLE);
		verButton.setText("   历史版本    ");
		verButton.setOnClickListener(new HistoryVersionListener(this));

		((ImageView) findViewById(ViewIds.product_image))
				.setImageResource(r.getIdentifier("pic_product", "drawable", pn));
		((TextView) findViewById(ViewIds.build_text))
				.setText(" Build:" + app.getAppVersionCode());
		((TextView) findViewById(ViewIds.version_text)).setText(getString(r
				.getIdentifier("app_ver", "string", pn)));

		TextView verMemo = (TextView) findViewById(ViewIds.version_memo_text);
		String verText = app.getConfig().getConfigValue(
				"VerBuild" + app.getAppVersionCode());
		// A null or empty cached memo triggers a load; for build 42 the request is
		// {"getVerList":{"Build":42}}.
		if (AppUtils.isNullOrEmpty(verText)) {
			StringBuilder verDesc = new StringBuilder("{");
			verDesc.append("\"getVerList\":")
					.append("{\"Build\":").append(app.getAppVersionCode())
					.append("}");
			verDesc.append("}");
			VersionListLoader loader = new VersionListLoader(this, verDesc
					.toString());
			loader.start();

			showProgress("加载数据");
		}
		// An empty cached memo is still set (as empty text), while null leaves the view untouched.
		if (verText != null)
			verMemo.setText(verText.trim());
		((TextView) findViewById(ViewIds.app_memo_text)).setText(" "
				+ getString(r.getIdentifier("app_memo", "string", pn)).trim());

		TextView devLabel = (TextView) findViewById(ViewIds.device_info_text);

		StringBuilder devInfo = new StringBuilder();
		devInfo.append("DEV_ID:").append(app.getDeviceCode())
				.append("\nDEV_TEL:").append(app.getPhoneNumber())
				.append("\nDEV_IMEI:").append(app.getImei())
				.append("\nDEV_ICCID:").append(app.getSimSerial())
				.append("\nDEV_IMSI:").append(app.getSubscriberId())
				.append("\nDEV_ANDROID_ID:").append(app.getAndroidId())
				.append("\nDEV_RO_SERIALNO:").append(app.getSerialNumber());

		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm with the default display's pixel size, densities and dpi values,
		// which are appended below the device identifiers.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		devInfo.append("\nDEV_Height:").append(dm.heightPixels)
				.append("\nDEV_Width:").append(dm.widthPixels)
				.append("\nDEV_Density:").append(dm.density)
				.append("\nDEV_DensityDpi:").append(dm.densityDpi)
				.append("\nDEV_ScaledDensity:").append(dm.scaledDensity)
				.append("\nDEV_Xdpi:").append(dm.xdpi).append("\nDEV_Ydpi:")
				.append(dm.ydpi).append("\nDEV_Inch:")
				.append(BaseGlobal.getScreenDiagonal(this))
				.append("\nDEV_Display:")
				.append(r.getString(TagIds.display_label))
				.append(",")
				.append(r.getDimensionPixelSize(DimenIds.text_size))
				.append("\nDEV_Layout:")
				.append("" + app.getScreenLayoutSize())
				.append("-")
				.append(BaseGlobal.getScreenSizeName(app
								.getScreenLayoutSize()));

		devLabel.setText(devInfo.toString());

		TextView networkLabel = (TextView) findViewById(ViewIds.network_text);
		networkLabel.setText(getNetworkInfo());
		networkLabel.setOnClickListener(new NetworkClickListener(this));
	}
}
