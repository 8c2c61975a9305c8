/*
 * Each onLoading call shows one short loading toast on the stored HotMapDetailActivity.
 */
package com.ralderel.pit.hospital;

import android.widget.Toast;

import com.ralderel.util.LoadingListener;

final class LoadingToastListener implements LoadingListener {

	final HotMapDetailActivity hotMapActivity;

	LoadingToastListener(HotMapDetailActivity hotMapActivity) {
		this.hotMapActivity = hotMapActivity;
	}

	@Override
	public final void onLoading() {
		Toast.makeText(hotMapActivity, "正在加载中。。。", Toast.LENGTH_SHORT).show();
	}
}
