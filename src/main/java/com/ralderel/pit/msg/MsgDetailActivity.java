/*
 * Detail screen for one message, filled entirely from the intent extras that the list screen sets.
 * loadData reads the extras and marks an unread message as read. bindEvents inflates the detail
 * layout, shows the fields and turns the action button into a delete button through
 * DeleteClickListener. The result code set here tells the list what changed: RESULT_OK after
 * marking read, 1 after deletion.
 */
package com.ralderel.pit.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralderel.common.view.FmtTextView;
import com.ralderel.core.response.BusMessage;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

public class MsgDetailActivity extends BaseActivity {

	protected String title;
	protected String content;
	protected String sender;
	protected String createTime;
	protected String messageId;
	protected String from;

	@Override
	protected final void loadData() {
		super.loadData();

		Intent intent = this.getIntent();
		title = intent.getStringExtra("Title");
		content = intent.getStringExtra("Content");
		sender = intent.getStringExtra("Sender");
		createTime = intent.getStringExtra("TS_Create");
		messageId = intent.getStringExtra("ID");

		String status = intent.getStringExtra("Status");
		from = intent.getStringExtra("From");

		titleView.setText(title);

		// A missing status also counts as unread, because equals on the literal is null-safe.
		// RESULT_OK lets the list just redraw its already-updated row.
		if (! "1".equals(status)) {
			app.getSyncManager().updateMsgStatus(this.messageId, "1");
			app.getNavigator().broadcast(new BusMessage(182, "HospMain_ExitApp", ""));
			setResult(Activity.RESULT_OK);
		}
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		addContentView(inflater.inflate(R.layout.message_detail_page, null));

		TextView contentView = (TextView) findViewById(R.id.msg_detail_content);
		FmtTextView dateView = (FmtTextView) findViewById(R.id.msg_detail_date);
		TextView creatorView = (TextView) findViewById(R.id.msg_detail_creator);

		contentView.setText(this.content);
		dateView.setValue(createTime);

		creatorView.setText(this.sender);

		okButton.setText("删除");
		okButton.setOnClickListener(new DeleteClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android applies a theme only to views inflated after setTheme, so this runs before
		// initView.
		this.setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));

		super.initView(savedInstanceState, true);
	}

}
