/*
 * Signature capture screen. On creation it reads pen width and image scale from the Signature
 * config category, wires back, save and clear buttons, and loads the stored signature with a
 * LoadUserSignTask. showSignature decodes returned bytes, doubles their size and paints them into
 * the GraffitiView. saveSignature sends image bytes as JSON through a SaveUserSignTask.
 * showProgress and hideProgress count pending tasks, so the one shared progress dialog closes only
 * when the count falls to zero or below.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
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
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.view.GraffitiView;
import com.ralderel.core.util.DateUtil;

/**
 *手写签名
 * 
 */
public class UserSignatureActivity extends BaseActivity {
	ProgressDialog progressDialog;

	BaseGlobal app;
	GraffitiView graffitiView;
	boolean signed;
	/**
	 * The 0.6 default is replaced in onCreate by the configured ImageScale, or by 0.3 when that
	 * value does not parse.
	 */
	float imageScale = 0.6f;

	/**
	 * Incremented by each showProgress and decremented by each hideProgress; two overlapping tasks
	 * keep the dialog up until the second hide.
	 */
	protected int pendingTasks = 0;

	/** 保存签名 */
	void saveSignature(byte[] signature) {
		this.showProgress("保存签名...");
		StringBuilder jsonString = new StringBuilder("{");
		// The payload has the shape {"saveUserSignature":{"Signature":...}}, with the bytes in
		// DateUtil.toJsonBytes form.
		jsonString.append("\"saveUserSignature\":{\"Signature\":").append(DateUtil.toJsonBytes(signature)).append("}");
		jsonString.append("}");
		new SaveUserSignTask(this, jsonString.toString()).start();
	}

	/** 显示签名图片（放大2倍） */
	void showSignature(byte[] signature) {
		Bitmap bitmap = null;
		// Null, empty or undecodable bytes leave both the view and signed untouched.
		if (signature != null && signature.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(signature, 0, signature.length);
		}
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// Scales by 2 on both axes, so a 100x50 image becomes 200x100.
			matrix.postScale(2.0f, 2.0f);
			Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			graffitiView.setBitmap(scaled);
			// The saved signature is kept under new strokes when it is saved again.
			signed = true;
		}
	}

	@Override
	protected final void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = AlertDialogs.createProgressDialog(this, message);
		} else {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
		pendingTasks++;
	}

	@Override
	public final void hideProgress() {
		pendingTasks--;
		// The dialog is cancelled only once the count is at or below zero.
		if ((progressDialog != null) && (pendingTasks <= 0)) {
			progressDialog.cancel();
		}
	}

	Handler handler = new UserSignatureMessageHandler(this);

	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(LayoutIds.userSignature);
		app = (BaseGlobal) getApplication();
		// 标题栏
		Window wnd = getWindow();
		wnd.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
		if (CommonConfig.fullScreen) {
			wnd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		TextView titleView = (TextView) findViewById(ViewIds.titleText);
		titleView.setText("签名");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			this.getResources().getDimensionPixelSize(DimenIds.titleTextSize));
		// 按钮
		Button closeButton = (Button) findViewById(ViewIds.backButton);
		closeButton.setOnClickListener(new UserSignatureCloseListener(this));
		Button confirmButton = (Button) findViewById(ViewIds.confirmButton);
		confirmButton.setText("保存");
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new UserSignatureConfirmListener(this));
        Button clearButton = (Button) findViewById(ViewIds.clearButton);
        clearButton.setText("清除");
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new UserSignatureClearListener(this));
        
		// 视图
		graffitiView = (GraffitiView) findViewById(ViewIds.graffitiView);
		float penWidth = 6.0f;
		// A value that fails to parse keeps the 6.0 default; the same holds for the scale below.
		try {
			penWidth = Float.parseFloat(app.getConfig().getCategoryConfig("Signature", "PenWidth", "6"));
		} catch (Exception x) {
			// 使用默认值
		}
		float scale = 0.3f;
		try {
			scale = Float.parseFloat(app.getConfig().getCategoryConfig("Signature", "ImageScale", "0.3"));
		} catch (Exception x) {
			// 使用默认值
		}
		graffitiView.setPenWidth(penWidth);
		imageScale = scale;

        // 获取签名
		this.showProgress("获取签名...");
		StringBuilder jsonString = new StringBuilder("{");
		jsonString.append("\"getUserSignature\":{}").append("}");
		new LoadUserSignTask(this, jsonString.toString()).start();
	}

}
