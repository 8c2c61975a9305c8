package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SearchClickListener implements DialogInterface.OnClickListener {

	final ChoiceTenantActivity activity;

	SearchClickListener(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showProgress("正在搜索配置文件，请稍候。。。");
		new ConfigFileThread(activity).start();
	}
}
