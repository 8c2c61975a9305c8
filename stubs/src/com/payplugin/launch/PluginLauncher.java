// Stand-in for the UnionPay plugin launcher (com.payplugin.launch). Billing stand-in: the plugin
// never starts (-1), so the app takes its not-paid path (reinstall-or-cancel dialog).
package com.payplugin.launch;

import android.app.Activity;

public class PluginLauncher {

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo) {
		return -1;
	}
}
