/*
 * Exports the app's information to a timestamped text file under the app's Log/ folder, shows it
 * in a scrollable text view, and can upload it or delete exported files. Opening the activity
 * calls startExport, which shows a progress dialog and posts exportLog 100 ms later. exportLog
 * writes the file through writeAppInfo, closes the dialog and calls loadLog to display it. The
 * save and send buttons stay hidden until exportLog starts. showProgress creates one
 * ProgressDialog on first use and reuses it for both export and upload.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class LogCatActivity extends BaseActivity {
	Button saveButton, sendButton;
	TextView logView;
	ScrollView scrollView;
	BaseGlobal app;
	/**
	 * Path of the latest export; exportLog sets it, and loadLog and uploadLog read it.
	 */
	String logPath;
	ProgressDialog loadingDialog;

	// 读取日志文件并显示
	final void loadLog() {
		// A missing file leaves the view unchanged. Otherwise the buffer is sized from the file
		// length, filled by a single read and decoded with the platform default charset. The
		// scroll runnable is posted after setText so it runs once the new text has been applied.
		File file = new File(logPath);
		if (file.exists()) {
			byte[] bytes = new byte[(int) file.length()];
			try {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(logPath));
				bis.read(bytes);
				logView.setText(new String(bytes));// 显示内容
				bis.close();
				scrollView.post(new LogCatScrollRunnable(this));
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(app.getAppCode(), "load " + logPath + " error." + e.getMessage());
			}
		}
	}

	// 读取导出的日志并上传
	static void uploadLog(LogCatActivity activity, String path) {
		// Does nothing for an empty path or a missing file. A read failure cancels the progress
		// dialog and returns, and empty content starts no upload.
		if (!AppUtils.isNullOrEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				activity.showProgress("上传日志。。。");
				byte[] bytes = new byte[(int) file.length()];
				String content;
				try {
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(activity.logPath));
					bis.read(bytes);
					content = new String(bytes);
					bis.close();
				} catch (IOException e) {
					activity.loadingDialog.cancel();
					e.printStackTrace();
					Log.d(activity.app.getAppCode(), "load " + activity.logPath + " error." + e.getMessage());
					return;
				}
				if (!AppUtils.isNullOrEmpty(content)) {
					StringBuilder sb = new StringBuilder();
					// Produces {"saveAppTraceLog":{"TenantID":"<tenantId>","Content":<content as a
					// JSON string>}}; the outer closing brace comes from the next append.
					sb.append("{\"saveAppTraceLog\":{\"TenantID\":\"").append(CommonConfig.tenantId)
							.append("\",\"Content\":").append(DateUtil.toJsonString(content)).append("}");
					sb.append("}");
					// LogCatUploadThread carries out the upload on its own thread, so the caller
					// returns at once.
					new LogCatUploadThread(activity, sb.toString()).start();
				}
			}
		}
	}

	// 显示进度后延时导出日志
	static void startExport(LogCatActivity activity) {
		// The Handler is created on the calling thread, so exportLog runs on that same thread 100
		// ms later, after the progress dialog has had a chance to appear.
		activity.showProgress("正在导出日志。。。");
		new Handler().postDelayed(new LogExportRunnable(activity), 100L);
	}

	// 导出日志到文件并显示
	static void exportLog(LogCatActivity activity) {
		Log.d(activity.app.getAppCode(), "exportLog Start");
		activity.saveButton.setVisibility(View.VISIBLE);
		activity.sendButton.setVisibility(View.VISIBLE);
		// The file name is the app code plus a 12-digit timestamp and ".txt", placed under the
		// app directory's "Log/" folder.
		activity.logPath = activity.app.getAppDir() + "Log/" + activity.app.getAppCode()
				+ DateUtil.formatDateTime(new Date(), "yyMMddHHmmss") + ".txt";
		// writeAppInfo creates the file at logPath, and loadLog reads it back for display. Both
		// paths cancel the dialog, and on failure a warning dialog shows the exception message.
		try {
			activity.app.writeAppInfo(activity.logPath);
			Log.d(activity.app.getAppCode(), "exportLog end");
			activity.loadingDialog.cancel();
			activity.loadLog();
		} catch (Exception e) {
			activity.loadingDialog.cancel();
			AlertDialogs.createWarningDialog(activity, "导出失败！\n" + e.getMessage()).show();
		}
	}

	// 删除导出的日志文件
	final void clearLogFiles() {
		// Deletes every file in the Log/ folder; listFiles returns null when the folder is
		// missing, and then nothing happens.
		File[] files = new File(app.getAppDir() + "Log/").listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	Handler handler = new LogCatHandler(this);

	@Override
	protected final void showProgress(String message) {
		// Only one dialog instance exists; later calls just change its message before showing it
		// again.
		if (loadingDialog == null) {
			loadingDialog = AlertDialogs.createProgressDialog(this, message);
		} else {
			loadingDialog.setMessage(message);
		}
		loadingDialog.show();
	}

	@Override
	public final void hideProgress() {
		loadingDialog.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动无标题栏模式，才能使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom-title feature was requested just before this, because Android accepts it only
		// before setContentView.
		setContentView(LayoutIds.activity_logcat);
		app = (BaseGlobal) this.getApplication();

		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.component_title);

		// 设置全屏
		if (CommonConfig.fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		TextView titleText = (TextView) findViewById(ViewIds.layout_font);
		titleText.setText("日志查看");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.font_title));

		Button doneButton = (Button) findViewById(ViewIds.done_view);
		doneButton.setOnClickListener(new LogCatCloseClickListener(this));

		Button itemButton = (Button) findViewById(ViewIds.item_view);
		itemButton.setVisibility(View.INVISIBLE);

		Button clearButton = (Button) findViewById(ViewIds.clearButton);
		clearButton.setOnClickListener(new LogCatClearClickListener(this));

		Button allClearButton = (Button) findViewById(ViewIds.allClearButton);
		allClearButton.setOnClickListener(new LogCatClearAllClickListener(this));

		saveButton = (Button) findViewById(ViewIds.saveButton);
		saveButton.setOnClickListener(new LogCatRefreshClickListener(this));

		logView = (TextView) findViewById(ViewIds.logView);
		sendButton = (Button) findViewById(ViewIds.sendButton);
		sendButton.setOnClickListener(new LogCatSaveClickListener(this));
		scrollView = (ScrollView) findViewById(ViewIds.scrollView);
		// Save and send stay hidden until exportLog makes them visible.
		saveButton.setVisibility(View.INVISIBLE);
		sendButton.setVisibility(View.INVISIBLE);
		// The log is exported on opening; save and send appear once it is shown.
		startExport(this);
	}

}
