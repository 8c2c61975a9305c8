/*
 * Heart-rate measuring screen. onCreate builds the title bar and finds the power and light buttons
 * with their indicator images. It stacks the camera helper view and a HeartRateScreenView in one
 * FrameLayout, gives both buttons one click listener and passes the handler to the screen view.
 * switchPower turns recording on or off, and switchLight turns the flash on only while recording.
 * The screen view holds the state that both switches read. The back key finishes the activity, and
 * onPause releases the screen view.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.TitleBar;
import com.ralderel.view.HeartRateScreenView;

/**
 * 心率测试
 * 
 */
public class HeartRateActivity extends Activity{
	/**
	 * title bar
	 */
	private TitleBar titleBar = null;
	
	/**
	 * Recording and flash state are read from this view rather than stored in the activity.
	 */
	HeartRateScreenView screenView;

	/** 手电筒开关 */
	Button lightButton;
	ImageView lightImage;
	
	/** 测量开关 */
	Button powerButton;
	ImageView powerImage;
	
	/**
	 * 心跳显示动画
	 */
	ImageView heartImage;

	/** 切换手电筒，需先打开电源 */
	void switchLight() {
		// Power state is read first because the light may only be turned on while recording.
		boolean powerOn = this.screenView.isRecording();
		if (this.screenView.isFlashOn()) {
			// If the flash is on while recording is off, nothing changes and no toast appears.
			if (powerOn) {
				this.lightButton.setText("开灯");
				this.screenView.setFlashOn(false);
				this.lightImage.setImageResource(R.drawable.pic_led_off);
			}
		} else if (powerOn) {
			this.lightButton.setText("关灯");
			this.screenView.setFlashOn(true);
			this.lightImage.setImageResource(R.drawable.pic_led_on);
		} else {
			// Turning the light on without power only shows a toast.
			AlertDialogs.showToast(this, "请先打开电源！");
		}
	}

	/** 切换测量开关，关闭时同时关闭手电筒 */
	void switchPower() {
		// Turning off also switches off the flash and resets both labels and images, so the light
		// cannot stay on past a measurement.
		if (this.screenView.isRecording()) {
			this.lightButton.setText("开灯");
			this.powerButton.setText("打开");
			this.screenView.setFlashOn(false);
			this.screenView.setRecording(false);
			this.powerImage.setImageResource(R.drawable.pic_led_off);
			this.lightImage.setImageResource(R.drawable.pic_led_off);
		} else {
			// The message with arg1 0 is queued on the handler and runs after this method returns,
			// by which time recording is already true.
			Message message = this.handler.obtainMessage();
			message.arg1 = 0;
			message.sendToTarget();
			this.powerImage.setImageResource(R.drawable.pic_led_on);
			this.screenView.setRecording(true);
			this.powerButton.setText("关闭");
		}
	}
	
	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.titleBar = new TitleBar(HeartRateActivity.this, true, new HeartRateLayoutCallback(this));
				
		// 获取TitleBar控件
		View back = this.titleBar.getView("BTN_BACK");
		View right = this.titleBar.getView("BTN_OK");
		
		// INVISIBLE keeps the OK button's space, while GONE removes the refresh button from the
		// layout.
		right.setVisibility(View.INVISIBLE);
		this.titleBar.getView("BTN_REF").setVisibility(View.GONE);
		
		((TextView) this.titleBar.getView("TXT_TITLE")).setText("心率测试");
	   	TextView textView=(TextView) this.titleBar.getView("TXT_TITLE");
		// Pixel size from the dimension resource, given in pixels so it is not scaled again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));
		
		// 添加点击事件
		back.setOnClickListener(new HeartRateBackClickListener(this));
		
		// 取得预览画面视图
		FrameLayout preview = (FrameLayout) this.findViewById(R.id.heart_rate_fy);
		// 取得按钮
		this.powerButton = (Button) this.findViewById(R.id.heart_rate_power_btn);
		this.lightButton = (Button) this.findViewById(R.id.heart_rate_light_btn);
		
		this.lightImage = (ImageView) this.findViewById(R.id.heart_rate_light_img);
		this.powerImage = (ImageView) this.findViewById(R.id.heart_rate_power_img);
		this.heartImage = (ImageView) this.findViewById(R.id.heart_rate_heart_img);
		
		// 创建画面视图
		this.screenView = new HeartRateScreenView(this);
		
		// 配置视图层属性
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		
		// 加入预览画面
		preview.addView(this.screenView.getCameraHelper(), params);
		// 加入画面层
		preview.addView(this.screenView, params);
		
		// 手电筒按钮添加点击事件
		this.lightButton.setOnClickListener(this.clickListener);
		// 测量开关
		this.powerButton.setOnClickListener(this.clickListener);
		
		/** 注册处理器 */
		this.screenView.setHandler(this.handler);
	}
	
	/** 点击事件监听器 */
	private View.OnClickListener clickListener = new HeartRateClickListener(this);
	
	/** 事件处理器 */
	Handler handler = new HeartRateHandler(this);
	
	/** 退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed after finishing; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return (true);
		}

		return (super.onKeyDown(keyCode, event));
	}
	
	/** 暂停 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs on every pause, including the one after the back key finishes the activity.
		this.screenView.release();
	}
}
