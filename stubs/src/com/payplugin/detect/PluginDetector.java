// Stand-in for the UnionPay plugin detector (com.payplugin.detect): reports the plugin as
// present; PluginLauncher then fails to start it, so nothing is ever paid.
package com.payplugin.detect;

import android.content.Context;

public class PluginDetector {

	public PluginDetector(Context context) {
	}

	public boolean detectPlugin(String userCode) {
		return true;
	}
}
