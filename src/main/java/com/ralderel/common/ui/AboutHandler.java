/*
 * Updates the about screen from background results delivered on the main thread. Message 20 shows
 * the network diagnostic text with the time it took. Message 3 shows the latest version note and
 * stores it in config. Both paths hide the progress indicator first, and nothing happens at all
 * once the activity is finishing.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.ralderel.common.ViewIds;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class AboutHandler extends Handler {
	private final AboutActivity activity;
	
	AboutHandler(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.app.getAppCode(), "AboutActivity except finish");
			return;
		}
		activity.hideProgress();
		if (msg.what == 20) {
			// 刷新网络诊断跟踪信息
			ServerResponse appResponse = (ServerResponse) msg.obj;
			Date now = new Date();
			// extraFirst must hold the request start time as a Long in milliseconds; for example,
			// 2500 ms elapsed is shown as 2.5s.
			Long cost = now.getTime() - (Long) appResponse.extraFirst;
			TextView tvNetworkInfo = (TextView) activity.findViewById(ViewIds.tv_network_info);
			tvNetworkInfo.setText(activity.getNetworkInfo().trim() + " 耗时：" + cost.longValue() / 1000.0 + "s");
			appResponse.clear();
		} else if (msg.what == 3) {
			// 获取最新版本信息
			ServerResponse appResponse = (ServerResponse) msg.obj;
			int ret = appResponse.getRet();
			String msgstr = "";
			// A ret of zero or below means there is no version data, so the bundled app_ver_memo
			// string is shown and nothing is saved to config.
			if (ret <= 0) {
				msgstr = " " + activity.app.getString(
					activity.app.getResources().getIdentifier(
						"app_ver_memo", "string", activity.app.getPackageName()));
				TextView tvUpdateInfo = (TextView) activity.findViewById(ViewIds.tv_update_info);
				tvUpdateInfo.setText(msgstr.trim());
				return;
			}
			// Only the first VerList row is used, and its newlines are normalized; an empty list
			// falls back to app_ver_memo.
			JSONArray rows = appResponse.getDataRows("VerList");
			if (rows != null && rows.length() > 0) {
				JSONObject row = rows.optJSONObject(0);
				String thisMemo = row.optString("Memo");
				msgstr = " " + DateUtil.normalizeNewlines(thisMemo);
			} else {
				msgstr = " " + activity.app.getString(
					activity.app.getResources().getIdentifier(
						"app_ver_memo", "string", activity.app.getPackageName()));
			}
			// The key includes the version code, so version code 12 stores its note under
			// VerBuild12.
			String cfgkey = "VerBuild" + activity.app.getAppVersionCode();
			activity.app.getConfig().setConfig(cfgkey, msgstr.trim());
			TextView tvUpdateInfo = (TextView) activity.findViewById(ViewIds.tv_update_info);
			tvUpdateInfo.setText(msgstr.trim());
		}
	}
		
}
