/*
 * Lists the current user's stored messages and opens one in MsgDetailActivity when it is tapped.
 * loadData reads the messages from local settings into the shared messages array. bindEvents
 * inflates the page and calls perform to show either the list or an empty hint, and
 * onActivityResult reacts to what the detail screen reports. The array is shared with
 * ItemClickListener, which indexes it by row position, and with the adapter, which displays it.
 */
package com.ralderel.pit.msg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AppLog;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity {

	private ListView listView;
	private TextView emptyView;

	/**
	 * Tags detail launches so that onActivityResult ignores results from any other request.
	 */
	private final int detailRequestCode = 100;

	JSONArray messages;

	private void perform() {

		if (messages == null || messages.length() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// Each key is bound to the view id at the same index. A new adapter is built on every
			// call, so after a reload the list shows the new array.
			JsonAdapter ja = new JsonAdapter(this, R.layout.message_list_item, messages, new String[] { "Subject", "Content", "Sender", "TS_Create", "Status" }, new int[] { R.id.msg_item_title, R.id.msg_item_content, R.id.msg_item_creator, R.id.msg_item_date, R.id.msg_item_unread });

			StatusViewBinder binder = new StatusViewBinder(this);
			ja.setViewBinder(binder);

			listView.setAdapter(ja);
			listView.setOnItemClickListener(new ItemClickListener(this));

		}
	}

	protected final void openMessageDetail(JSONObject objMsg) {
		if (objMsg != null) {
			String title = objMsg.optString("Subject");
			String content = objMsg.optString("Content");
			String sender = objMsg.optString("Sender");
			String tsCreate = objMsg.optString("TS_Create");

			String status = objMsg.optString("Status");

			String messageId = objMsg.optString("ID");

			Intent intent = new Intent(MsgListActivity.this, MsgDetailActivity.class);

			intent.putExtra("Title", title);
			intent.putExtra("Content", content);
			intent.putExtra("Sender", sender);
			intent.putExtra("TS_Create", tsCreate);

			intent.putExtra("Status", status);
			intent.putExtra("ID", messageId);

			try {
				// The in-memory row is marked read before launch, so a RESULT_OK return only needs
				// a redraw for StatusViewBinder to hide the unread marker. put may throw
				// JSONException, which is only logged.
				objMsg.put("Status", "1");
			} catch (Exception ex) {
				AppLog.logException(ex);
			}

			startActivityForResult(intent, detailRequestCode);
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();

		titleView.setText("消息列表");
		okButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		Cursor c = this.settings.queryMessages(this.app.getUserCode());

		if (c != null) {
			this.messages = this.settings.cursorToJsonArray(c, "");
			c.close();
		}

		// When the cursor is null the previous array is kept. Only a null array is replaced with
		// an empty one, so perform and ItemClickListener never see null.
		if (this.messages == null) {
			this.messages = new JSONArray();
		}
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		addContentView(inflater.inflate(R.layout.message_list_page, null));

		this.emptyView = (TextView) findViewById(R.id.msg_empty);
		this.listView = (ListView) findViewById(R.id.msg_list);
		perform();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));

		super.initView(savedInstanceState, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.detailRequestCode) {
			// RESULT_OK means the detail screen marked the message read, which openMessageDetail
			// already put into the array. 1 (RESULT_FIRST_USER) means the message was deleted, so
			// the array is rebuilt from storage and the adapter recreated.
			if (resultCode == Activity.RESULT_OK) {
				JsonAdapter ja = (JsonAdapter) this.listView.getAdapter();
				ja.notifyDataSetChanged();
			} else if (resultCode == 1) {
				loadData();
				perform();
			}
		}
	}

}
