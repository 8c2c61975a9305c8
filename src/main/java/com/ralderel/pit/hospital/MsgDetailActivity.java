/*
 * Shows one message in detail: the title bar gets a title, a back button that finishes the screen
 * and a home button, and the body shows the message's validity range and its content, looked up by
 * id in the settings database.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.TitleBar;

import java.util.Date;

public class MsgDetailActivity extends Activity {

	private AppGlobal appGlobal;

	private TitleBar pageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		appGlobal = (AppGlobal)getApplication();
		
		// MsgDetailFrameListener supplies the msgdetailpage layout that the findViewById calls
		// below need.
		pageLoader = new TitleBar(this, true, new MsgDetailFrameListener(this));
		TextView titleView = (TextView)pageLoader.getView("TXT_TITLE");
		
		titleView.setText("详细内容");
		titleView.setTextSize(20);
		
		pageLoader.getView("BTN_BACK").setOnClickListener(new MsgDetailBackListener(this));
		Button homeButton = (Button)pageLoader.getView("BTN_OK");
		homeButton.setText("首页");		
		homeButton.setOnClickListener(new MsgDetailHomeListener(this));
		
		// Extras must be present; a missing timestamp reads as 0, and the range is shown as
		// begin~expiry.
		Bundle bundle = getIntent().getExtras();		
		String msgid = bundle.getString("id");
		
		String beginDate = DateUtil.formatDate( new Date(bundle.getLong("TS_Create")));
		String expireDate = DateUtil.formatDate(new Date(bundle.getLong("TS_Expiry")));
		TextView dateTextView = (TextView)findViewById(R.id.msgdetail_time);
		dateTextView.setText(beginDate + "~" + expireDate);		
		
		TextView contentTextView = (TextView)findViewById(R.id.msgdetail_desc);
		contentTextView.setText(appGlobal.getSettings().queryMessageContent(msgid));		
	}

}
