/*
 * Shows the download tasks stored in the app's DataStore as a list, lets the user filter, start,
 * pause, redownload and delete them, and keeps the rows in step with the DownloadEngine. Each row
 * is a JSONObject in items, filled from a database cursor by fillItems and bound through
 * FileDownListAdapter; reload rebuilds the list on create and on every resume. While the activity
 * is resumed, FileDownListHandler is registered with the engine, and onTaskEvent edits a row's
 * JSON in place and redraws it only when it is visible. The row actions take a list position plus
 * an optional task ID and drive the engine through findTask, removeTask and addTask.
 */
package com.ralderel.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.download.DownloadEngine;
import com.ralderel.common.download.DownloadTask;
import com.ralderel.common.picker.DismissListener;
import com.ralderel.common.view.ComboBox;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.FileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownListActivity extends BaseActivity {
	protected BaseGlobal app;
	protected ListView listView;
	protected DataStore downloadDb;
	protected ComboBox filterBox;
	protected DownloadEngine downloadManager;
	/**
	 * Row data in display order; every position argument below indexes into this list, so removing
	 * a row shifts every later position down by one.
	 */
	List<JSONObject> items;
	JsonAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_filedownlist);
		app = (BaseGlobal) getApplication();
		downloadDb = app.getConfig();
		downloadManager = app.getSessionManager();
		items = new ArrayList<JSONObject>();
		// 设置列表
		listView = (ListView) findViewById(ViewIds.listView1);
		listView.setClickable(false);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout scrollFooter = (LinearLayout) findViewById(ViewIds.scrollFooter);
		mInflater.inflate(LayoutIds.component_ok_cancel, scrollFooter);
		if (!CommonConfig.tabletMode) {// 窗口模式，设置按钮区域的高度
			ViewGroup.LayoutParams buttonParams = scrollFooter.getLayoutParams();
			buttonParams.height = getResources().getDimensionPixelSize(DimenIds.actionbar_height);
		}
		scrollFooter.setVisibility(View.VISIBLE);
		// 加入下拉选择
		filterBox = (ComboBox) findViewById(ViewIds.combo_filter);
		filterBox.setThreshold(80);
		filterBox.setArrayItems(new String[] { "全部", "已完成", "未完成" });
		filterBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.font_layout));
		// Index 2 is the third choice (unfinished), so the list opens on unfinished tasks; reload
		// passes the selected index minus one to the query, giving -1, 0 or 1 for the three
		// choices.
		filterBox.setSelectedIndex(2);
		filterBox.setOnItemClickListener(new FilterSelectListener(this));
		// 加入事件监听
		Button okButton = (Button) findViewById(ViewIds.okButton);
		Button allDeleteButton = (Button) findViewById(ViewIds.allDeleteButton);
		Button cancelButton = (Button) findViewById(ViewIds.cancelButton);
		okButton.setOnClickListener(new ToggleAllDownloadsClickListener(this));
		allDeleteButton.setOnClickListener(new DeleteAllDownloadsClickListener(this));
		cancelButton.setOnClickListener(new FileDownListCloseClickListener(this));
		// onResume also calls reload, so a newly created activity reads the database twice before
		// it is shown.
		reload();
	}

	View.OnClickListener rowClickListener = new FileDownClickListener(this);

	/**
	 * Clears items, re-queries the table with the current filter, refills items from the cursor
	 * and builds a new adapter, so any in-memory row edits are replaced by what the database
	 * holds.
	 */
	protected final void reload() {
		items.clear();
		// 获取数据库中的数据(从SQLite中读取数据）
		Cursor cursor = downloadDb.queryDownloadTasks(filterBox.getSelectedIndex() - 1);
		fillItems(cursor);
		cursor.close();
		// The key array and the view-ID array pair up by index: DownTime goes to V00, Percent
		// (fifth key) to V20, Status to the process view, and the empty key to the image view.
		adapter = new FileDownListAdapter(this, this, items, LayoutIds.item_filedown,
				new String[] { "DownTime", "Descript", "ErrMsg", "FileSizeEx", "Percent", "Status", "", "ShortName" },
				new int[] { ViewIds.V00, ViewIds.imageExt, ViewIds.V01, ViewIds.V10, ViewIds.V20, ViewIds.process, ViewIds.image, ViewIds.V21 });
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
	}
	/**
	 * Registered with the engine only between onResume and onPause, so task events are not
	 * delivered to this screen while it is in the background.
	 */
	private Handler handler = new FileDownListHandler(this);

	/**
	 * Redraws only a row that is on screen. RowRefreshTask is given the first visible position so
	 * it can turn the list position into a child index; for example, position 12 with first
	 * visible 10 is child 2.
	 */
	private void refreshRow(final int position) {
		int firstVisible = listView.getFirstVisiblePosition();
		int lastVisiable = listView.getLastVisiblePosition();
		if (position >= firstVisible && position <= lastVisiable) {
			runOnUiThread(new RowRefreshTask(this, position, firstVisible));
		}
	}

	private void fillItems(final Cursor cursor) {
		String strFormat = CommonConfig.tabletMode ? "MM-dd HH:mm" : "MM-dd\nHH:mm";
		// 处理cursor数据
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// One JSONObject is built per cursor row and appended to items in cursor order; a
			// JSONException is only logged, and the partly filled object is still added.
			JSONObject obj = new JSONObject();
			try {
				obj.put("ID", cursor.getString(cursor.getColumnIndex("ID")));
				obj.put("Category", cursor.getString(cursor.getColumnIndex("Category")));
				obj.put("DataID", cursor.getString(cursor.getColumnIndex("DataID")));
				obj.put("Descript", cursor.getString(cursor.getColumnIndex("Descript")));
				obj.put("Url", cursor.getString(cursor.getColumnIndex("Url")));
				String filename = cursor.getString(cursor.getColumnIndex("FileName"));
				obj.put("FileName", filename);
				// ShortName keeps only the text after the last slash: "dir/app.apk" becomes
				// "app.apk"; a name with no slash, or whose only slash is at index 0, is kept
				// whole.
				int fstart = filename.lastIndexOf("/");
				if (fstart > 0) {// Linux路径
					filename = filename.substring(fstart + 1, filename.length());
				}
				obj.put("ShortName", filename);
				obj.put("Reserved1", cursor.getString(cursor.getColumnIndex("Reserved1")));
				obj.put("Reserved2", cursor.getString(cursor.getColumnIndex("Reserved2")));
				// 日期格式按屏幕大小显示长日期或短日期，短日期和时间分两行显示
				obj.put("DownTime", DateUtil.formatDateTime(new Date(cursor.getLong(cursor.getColumnIndex("DownTime"))), strFormat));
				// 状态为等待或运行中时，改为停止
				int downStatus = cursor.getInt(cursor.getColumnIndex("Status"));
				// A stored running or waiting status is shown as stopped, so freshly loaded rows
				// never claim to be active; live states are written later by onTaskEvent and
				// startItem.
				if (downStatus == DownloadTask.STATUS_RUNNING || downStatus == DownloadTask.STATUS_WAIT)
					downStatus = DownloadTask.STATUS_STOP;
				obj.put("Status", downStatus);
				long fileSize = cursor.getLong(cursor.getColumnIndex("FileSize"));
				obj.put("FileSize", fileSize);
				obj.put("FileSizeEx", FileUtil.formatSize(fileSize));
				obj.put("CompleteSize", cursor.getLong(cursor.getColumnIndex("CompleteSize")));
				obj.put("ErrMsg", cursor.getString(cursor.getColumnIndex("ErrMsg")));
				// Integer percent that rounds down, e.g. 500 of 2000 bytes gives 500*100/2000 =
				// "25%"; a zero FileSize gives "0%" instead of dividing by zero.
				obj.put("Percent", "" + (fileSize == 0 ? 0 : cursor.getLong(cursor.getColumnIndex("CompleteSize")) * 100 / fileSize) + "%");
			} catch (JSONException e) {
				Log.d(app.getAppCode(), e.getMessage());
				e.printStackTrace();
			}
			items.add(obj);
		}
	}

	// 按条目状态显示操作菜单
	static void showItemMenu(FileDownListActivity activity, int position) {
		// The status decides the menu: success offers delete and redownload; running offers delete
		// and pause; paused offers delete, redownload and resume; any other status offers delete,
		// redownload and start. The listener receives the labels, the row, its position and its
		// ID.
		JSONObject obj = activity.items.get(position);
		String itemId = obj.optString("ID");
		int status = obj.optInt("Status");
		Log.d("TEST", itemId + "," + status + "," + position);
		String[] menuItems;
		if (status == DownloadTask.STATUS_SUCCESS) {
			menuItems = new String[] { "删除", "重新下载" };
		} else if (status == DownloadTask.STATUS_RUNNING) {
			menuItems = new String[] { "删除", "暂停" };
		} else if (status == DownloadTask.STATUS_PAUSE) {
			menuItems = new String[] { "删除", "重新下载", "恢复" };
		} else {
			menuItems = new String[] { "删除", "重新下载", "开始" };
		}
		new AlertDialog.Builder(activity).setIcon(CommonConfig.getLogoDrawable(activity)).setTitle("操作")
				.setNegativeButton("取消", new DismissListener())
				.setItems(menuItems, new MenuItemClickListener(activity, menuItems, obj, position, itemId))
				.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not go straight back; it asks the application to show its exit dialog and
		// reports the key as handled.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键,询问退出程序
			app.showExitDialog(this);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	// 任务状态变化时处理
	protected final void onTaskEvent(final int eventType, final int position, DownloadTask task) {
		// An added task is located by taskId, not position; if it is not already listed, its row
		// is read from the database and appended to the end of items whatever filter is selected.
		if (eventType == DownloadTask.STATUS_ADD) {// 增加新任务
			// 已存在的不再增加
			if (indexOfId(task.taskId) == -1) {
				// 从数据库中取数，增加到表格中
				Cursor cursor = downloadDb.queryDownloadTask(task.taskId);
				fillItems(cursor);
				cursor.close();
				adapter.notifyDataSetChanged();
			}
			return;
		}
		// 其他情况，修改表格数据，不需要访问数据库
		JSONObject obj = items.get(position);
		// All other events change the row at position directly without reading the database; any
		// exception from the JSON writes is ignored.
		try {
			if (eventType == DownloadTask.STATUS_RUNNING) {// 开始运行
				obj.put("Status", eventType);// 开始时修改状态
				obj.put("ErrMsg", "");// 清空错误信息
				obj.put("FileSize", task.fileSize);
				obj.put("FileSizeEx", FileUtil.formatSize(task.fileSize));
			} else if (eventType == DownloadTask.STATUS_STEP) {// 进度变化，只更新进度
				obj.put("CompleteSize", task.completeSize);
				// Same rounding-down percent as fillItems, using the task's live sizes, e.g. 300
				// of 1200 gives "25%".
				obj.put("Percent", "" + (task.fileSize == 0 ? 0 : task.completeSize * 100 / task.fileSize) + "%");
			} else if (eventType == DownloadTask.STATUS_SUCCESS || eventType == DownloadTask.STATUS_PAUSE) {// 成功完成任务或暂停
				obj.put("FileSize", task.fileSize);
				obj.put("FileSizeEx", FileUtil.formatSize(task.fileSize));
				obj.put("CompleteSize", task.completeSize);
				obj.put("Percent",
						"" + (task.fileSize == 0 ? 0 : task.completeSize * 100 / task.fileSize) + "%");
				obj.put("Status", eventType);
			} else if (eventType == DownloadTask.STATUS_ERROR) {// 发生错误
				obj.put("Status", eventType);
				obj.put("ErrMsg", task.errorMessage);
			}
		} catch (Exception e) {
		}
		// For progress steps only the percent text is rewritten, instead of redrawing the whole
		// row. It uses the visible child's tag as an array of views, where element 4 lines up with
		// the Percent key in the adapter mapping.
		if (eventType == DownloadTask.STATUS_STEP) {
			// 只改写可见行的进度文字
			String percent = "" + (task.fileSize == 0 ? 0 : task.completeSize * 100 / task.fileSize) + "%";
			int firstVisible = listView.getFirstVisiblePosition();
			int lastVisiable = listView.getLastVisiblePosition();
			if (position >= firstVisible && position <= lastVisiable) {
				((TextView) ((View[]) listView.getChildAt(position - firstVisible).getTag())[4]).setText(percent);
			}
			return;
		}
		// Start, finish, pause and error events redraw the whole row if it is visible.
		refreshRow(position);
	}

	// 暂停选中的条目
	protected final void pauseItem(final int position, String taskId) {
		// A non-empty taskId that differs from the row's ID makes the call do nothing; an empty
		// taskId acts on the row at position unconditionally. Pausing affects only a task the
		// engine already holds.
		JSONObject obj = items.get(position);
		String itemId = obj.optString("ID");
		if (!TextUtils.isEmpty(taskId) && !TextUtils.equals(itemId, taskId)) {
			return;
		}
		DownloadTask task = downloadManager.findTask(itemId);
		if (task != null)
			task.pause();
	}

	// 启动选中的条目（包括重新下载，针对已完成的）
	protected final void startItem(final int position, String taskId, final boolean reload) {
		// With reload false, a finished row is skipped, and an engine task that is waiting or
		// running is left alone. Any other engine task is removed and added again. With reload
		// true, the engine task is removed and its sizes are zeroed so the download restarts from
		// nothing.
		JSONObject obj = items.get(position);
		String itemId = obj.optString("ID");
		if (!TextUtils.isEmpty(taskId) && !TextUtils.equals(itemId, taskId)) {
			return;
		}
		// 已经正常下完的，不再下载
		if (!reload && obj.optInt("Status") == DownloadTask.STATUS_SUCCESS) {
			return;
		}
		DownloadTask task = downloadManager.findTask(itemId);
		if (task != null) {
			if (reload) {
				downloadManager.removeTask(task);
				task.fileSize = 0;
				task.completeSize = 0;
			} else {
				// 作为未完成条目，只有属于暂停或错误状态的，才可以启动重新下载，否则(表明正在下载中)直接退出
				if (task.status == DownloadTask.STATUS_WAIT || task.status == DownloadTask.STATUS_RUNNING)
					return;
				downloadManager.removeTask(task);
			}
		} else {
			// No engine task exists yet, so one is built from the row's stored fields; a resumed
			// download keeps the row's sizes, while a redownload starts at zero.
			task = new DownloadTask(itemId, obj.optString("Url"), obj.optString("FileName"), obj.optString("DataID"),
					obj.optString("Category"), obj.optString("Reserved1"), obj.optString("Reserved2"));
			task.fileSize = reload ? 0 : obj.optLong("FileSize");
			task.completeSize = reload ? 0 : obj.optLong("CompleteSize");
		}
		// 改变状态，等待下载
		try {
			// The row is marked waiting and redrawn before the task goes to the engine, so the
			// first engine event finds the row already in its new state.
			obj.put("Status", DownloadTask.STATUS_WAIT);
			obj.put("ErrMsg", "");
			if (reload)
				obj.put("Percent", "0%");
		} catch (Exception e) {
			// ingnore
		}
		refreshRow(position);
		task.status = DownloadTask.STATUS_WAIT;
		downloadManager.addTask(task);
	}

	// 删除选中的条目
	protected final void deleteItem(final int position, String taskId) {
		// Stops a running task, stops its threads and drops it from the engine. It then removes
		// the row, which shifts later positions, and deletes the stored records through
		// app.getDataStore() when the ID is non-empty.
		JSONObject obj = items.get(position);
		String itemId = obj.optString("ID");
		if (!TextUtils.isEmpty(taskId) && !TextUtils.equals(itemId, taskId)) {
			return;
		}
		DownloadTask task = downloadManager.findTask(itemId);
		if (task != null) {
			if (task.status == DownloadTask.STATUS_RUNNING) {// 在运行中
				task.stop();
			}
			task.stopThreads();
			downloadManager.removeTask(task);
		}
		items.remove(position);// 表格中删除
		if (!TextUtils.isEmpty(itemId)) {
			app.getDataStore().deleteFileTasks(itemId);
		}
	}

	/**
	 * Linear search returning the first row whose ID equals the argument, or -1 when none does;
	 * onTaskEvent uses it to avoid adding a duplicate row.
	 */
	protected final int indexOfId(String ID) {
		int ret = -1;
		for (int i = 0; i < items.size(); i++) {
			JSONObject obj = items.get(i);
			if (ID.equals(obj.optString("ID"))) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		downloadManager.removeHandler(handler);// 注销本界面的Handler
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		downloadManager.removeHandler(handler);// 注销本界面的Handler
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 重新读取列表数据
		reload();
		// reload runs before the handler is registered, so incoming events apply to freshly loaded
		// rows and positions.
		downloadManager.addHandler(handler);
		super.onResume();
	}
}
