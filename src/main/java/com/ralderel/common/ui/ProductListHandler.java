/*
 * Handles message 20 from the product load task on the main thread. On ret 0 it closes the loading
 * dialog and shows the server message as a warning. Otherwise it stores the ProductList rows,
 * shows them and closes the dialog.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

final class ProductListHandler extends Handler {
	private final ProductListActivity activity;
	
	ProductListHandler(ProductListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.global.getAppCode(), "ProductListActivity except finish");
			return;
		}
		if (msg.what == 20) {
			ServerResponse appResponse = (ServerResponse) msg.obj;
			// A null response skips storing, so showProducts runs with whatever products the
			// activity already held.
			if (appResponse != null) {
				if (appResponse.getRet() == 0) {
					activity.loadingDialog.cancel();
					AlertDialogs.createWarningDialog(activity, appResponse.getMsg()).show();
					return;
				}
				activity.products = appResponse.getDataRows("ProductList");
			}
			activity.showProducts();
			activity.loadingDialog.cancel();
		}
	}
}
