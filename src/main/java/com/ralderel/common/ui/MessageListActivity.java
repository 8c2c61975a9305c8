/*
 * Lists the user's stored messages with an unread/total count and opens MessageDetailActivity for
 * a new or a chosen message. setupView, called from onCreate, builds the toolbar, registers a
 * handler for UserMsgUpdData, loads the cursor and then starts a sync behind a progress dialog.
 * loadMessages creates the cursor and adapter on the first call and only requeries on later calls;
 * updateCount recounts after each load and after each message marked read. onDestroy removes the
 * registration and closes the cursor.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.update.Updater;
import com.ralderel.common.picker.AlertDialogs;

/**
 * 消息列表；
 */
public class MessageListActivity extends BaseActivity {

    /**
     * 收件列表视图；
     */
    protected ListView listView;

    /**
     * 收件箱消息计数；
     */
    protected TextView countText;

    /**
     * 表情帮助类；
     */
    protected Updater emojiHelper;

    protected BaseGlobal global;

    protected DataStore settings;

    /**
     * 消息数目；
     */
    private int totalCount;

    /**
     * 未读消息数目；
     */
    private int unreadCount;
    
    ProgressDialog progressDialog;
    
    Cursor cursor;
    
    ColumnCursorAdapter adapter = null;

    /**
     * 打开新消息界面；
     */
    static void newMessage(MessageListActivity activity) {
        // NewMsg 1 with empty category, params and content opens the detail screen's compose
        // branch, and with no Command it is titled as a new message rather than a forward.
        Intent intent = activity.newDetailIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("NewMsg", 1);
        bundle.putString("MsgCategory", "");
        bundle.putString("Params", "");
        bundle.putString("MsgType", "0");
        bundle.putString("MsgContent", "");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开消息详细界面，必要时先标记为已读；
     */
    static void openMessage(MessageListActivity activity, String id, String msgId, String sender,
            String status, String readFlag) {
        // Only a received, unread message (status "1", readFlag "0") is marked read; the cursor is
        // requeried and the counts refreshed before the detail opens, so the list is already
        // current on return.
        if ("1".equals(status) && "0".equals(readFlag)) {
            activity.global.getTaskManager().markRead(id);
            activity.cursor.requery();
            activity.updateCount();
        }
        Intent intent = activity.newDetailIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("NewMsg", 0);
        bundle.putString("Status", status);
        bundle.putString("MsgID", msgId);
        bundle.putString("Sender", sender);
        bundle.putString("ID", id);
        bundle.putString("MsgType", "0");
        bundle.putString("MsgContent", "");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    final void loadMessages() {
        // The cursor and adapter are built on the first call only; later calls requery the same
        // cursor instead of opening another one.
        if (cursor != null) {
            this.cursor.requery();
            this.adapter.notifyDataSetChanged();
        } else {
            this.cursor = this.global
                    .getTaskManager()
                    .queryMessages(this.global.getSession().getToken());
            this.adapter = new MessageListAdapter(this,
                    this,
                    LayoutIds.messageListItem,
                    this.cursor,
                    new String[] {
                            "Status",
                            "Sender", "Content",
                            "TS_Create"
                    }, new int[] {
                            ViewIds.listStatus,
                            ViewIds.listSender,
                            ViewIds.listContent,
                            ViewIds.listTime
                    });
            this.listView.setAdapter(this.adapter);
            this.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            this.listView.setVisibility(View.VISIBLE);
        }

        updateCount();
    }

    final void updateCount() {
        // The total is the cursor's row count and the unread figure comes from a separate query,
        // giving text such as "3/10" followed by a suffix; the cursor must already be loaded.
        this.totalCount = cursor.getCount();
        this.unreadCount = this.global.getTaskManager().countUnread(
                this.global.getSession().getToken());

        this.countText.setText(this.unreadCount + "/"
                + this.totalCount + "\u6761\u6d88\u606f");

        // The navigator's unread count is set only when boot_start_msgsvr is something other than
        // "0"; a missing setting defaults to "0" and skips it.
        if (!"0".equals(settings.getConfigOrDefault(
                "boot_start_msgsvr", "0"))) {
            this.global.getNavigator().setUnreadCount(unreadCount,
                    false);
        }

        this.global.getNavigator().postMessage(
                "MainDashboardMessage",
                16, 5,
                "");
    }

    final Intent newDetailIntent() {
        return new Intent(this,
                MessageDetailActivity.class);
    }

    Handler handler = new MessageListHandler(this);

    protected final void showLoading() {
        // The dialog is created on first use and reused afterwards with its text reset.
        if (progressDialog == null) {
            progressDialog = AlertDialogs.createProgressDialog(this,
                    "\u83b7\u53d6\u6570\u636e...");
        } else {
            progressDialog.setMessage("\u83b7\u53d6\u6570\u636e...");
        }

        this.global.getTaskManager()
                .syncMessages(true);
        progressDialog.show();
    }

    public final void setupView(Bundle savedInstanceState,
            boolean customTitle) {
        // super.onCreate is called here, so onCreate and subclasses call setupView instead of
        // calling it themselves; the custom-title request must come before setContentView.
        super.onCreate(savedInstanceState);

        if (customTitle) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }

        setContentView(LayoutIds.messageList);
        this.global = (BaseGlobal) getApplication();
        this.settings = this.global.getConfig();
        this.emojiHelper = this.global.getUpdater();

        this.listView = (ListView) findViewById(ViewIds.listView);
        this.listView.setClickable(true);
        this.listView.setOnItemClickListener(new MessageListItemClickListener(
                this));

        // Buttons
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.toolbarLayout);
        mLayoutInflater
                .inflate(LayoutIds.messageListToolbar, layout);
        layout.setVisibility(View.VISIBLE);

        this.countText = (TextView) findViewById(ViewIds.countText);

        Button button = (Button) findViewById(ViewIds.listRefreshButton);
        button.setOnClickListener(new MessageListRefreshClickListener(
                this));
        button = (Button) findViewById(ViewIds.listActionButton);
        button.setOnClickListener(new MessageListActionClickListener(
                this));
        button = (Button) findViewById(ViewIds.clearButton);
        button.setOnClickListener(new ClearMessagesClickListener(this));

        // The handler is registered before the first load and sync, so notices from that sync can
        // reach it.
        this.global.getNavigator().register("UserMsgUpdData",
                this.handler);
        // Stored messages show at once from the local query; the sync then runs behind the
        // progress dialog.
        loadMessages();
        showLoading();
    }

    protected boolean exitApp() {
        this.global.showExitDialog(this);
        return true;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        setupView(savedInstanceState, false);
    }

    @Override
	protected void onDestroy() {
        this.global.getNavigator().unregister("UserMsgUpdData");
        if (cursor != null) {
            this.cursor.close();
        }
        cursor = null;
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back opens the application's exit dialog instead of finishing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
