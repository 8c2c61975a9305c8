package com.ralderel.pit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralderel.common.util.ConfigStore;
import com.ralderel.core.util.AppUtils;

/**
 * The start screen: prepares the app, writes first-run defaults (initAppConfig), shows the guide
 * once per version, waits for the hospital's Wi-Fi when one is set, then hands on (markLoggedIn).
 */
public class BaseLoginActivity extends BaseActivity {

	@Override
	protected void initView(Bundle savedInstanceState, boolean withTitle) {
		super.initView(savedInstanceState, false);
	}

	@Override
	protected void loadData() {
		super.loadData();
		app.markInitialized();
		app.applyConfigTheme();
		settings.clearCaches();
		app.getNavigator().clearHandlers();
		initAppConfig();
	}

	/** Writes the defaults a new installation needs. */
	protected void initAppConfig() {
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		SharedPreferences prefs = getSharedPreferences("SmartPit", Context.MODE_PRIVATE);
		if (prefs.getInt("VersionCode", 0) < app.getAppVersionCode()) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		String ssid = settings.getConfigValue("wifissid");
		if (!AppUtils.isNullOrEmpty(ssid)) {
			ConfigStore config = app.getConfigStore();
			config.refresh();
			int id = config.findNetworkId(ssid);
			if (config.isWifiEnabled() && !ssid.equals(config.getCurrentSsid()) && id != -1) {
				showProgress("请稍候，正在连接：" + ssid);
				config.previousSsid = config.getCurrentSsid();
				config.setStateListener(new LoginNetworkListener(this));
				if (config.connectNetwork(id)) {
					return;
				}
				hideProgress();
			}
		}
		markLoggedIn();
	}

	/** Leaves the start screen for the next one. */
	public void markLoggedIn() {
	}
}
