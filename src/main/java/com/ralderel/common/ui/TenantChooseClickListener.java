package com.ralderel.common.ui;

import android.view.View;

final class TenantChooseClickListener implements View.OnClickListener {

	final BaseLoginActivity activity;

	TenantChooseClickListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.openTenantChooser(false);
	}
}
