/*
 * Message list screen with a custom title bar labelled for messages, optional fullscreen, a back
 * button wired to a close listener and a hidden confirm button. exitApp just finishes this
 * activity and reports the request as handled by returning true.
 */
package com.ralderel.common.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;

/**
 * 用户消息
 */
public class UserMessageActivity extends MessageListActivity {
	/** 系统关闭消息 */
	@Override
	protected final boolean exitApp() {
		finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setupView from MessageListActivity runs in place of super.onCreate, before the title and
		// buttons are looked up.
		super.setupView(savedInstanceState, true);
		Window wnd = getWindow();
		wnd.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
		// Fullscreen is tied to CommonConfig.fullScreen.
		if (CommonConfig.fullScreen) {
			wnd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		TextView titleView = (TextView) findViewById(ViewIds.titleText);
		titleView.setText("消息");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			this.getResources().getDimensionPixelSize(DimenIds.titleTextSize));
		Button closeButton = (Button) findViewById(ViewIds.backButton);
		closeButton.setOnClickListener(new UserMessageCloseListener(this));
		Button confirmButton = (Button) findViewById(ViewIds.confirmButton);
		confirmButton.setVisibility(View.INVISIBLE);
	}
}
