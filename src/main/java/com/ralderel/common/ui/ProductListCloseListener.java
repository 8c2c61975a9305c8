package com.ralderel.common.ui;

import android.view.View;

final class ProductListCloseListener implements View.OnClickListener {
	private final ProductListActivity activity;
	
	ProductListCloseListener(ProductListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Close button: finishes the product list activity.
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
