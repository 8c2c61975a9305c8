/*
 * Shows one first-aid entry in three web views: judgement, action steps and comments. loadData
 * gets a DataLoader, reads the Name and Code extras, sets the title and home button, and reads the
 * MKB_FirstAid_Class table from local settings into classNames. bindEvents sends
 * qryMDFirstAidDetail through that DataLoader, so loadData must run first or dataLoader is still
 * null. showDetail fills the three views from the first row of the reply.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 急救详情界面
 * 
 */
public class FirstAidDetailActivity extends WebBaseActivity {
	/**
	 * Maps column 1 to column 2 of the MKB_FirstAid_Class rows.
	 */
	private Map classNames;
	
	private String firstAidName;
	private String firstAidCode;
	private JSONObject detail;
	private DataLoader dataLoader;
	
	private WebView actionWeb;		// 操作步骤详述
	private WebView judgementWeb;	// 急救判断
	private WebView commentWeb;	// 处理初识及注意事项

	/** 界面初始化 */
	@Override
	protected final void perform() {
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(activity, "firstdetail_page"), null));

		actionWeb = (WebView) findViewById(R.id.firstdetail_web_action);
		judgementWeb = (WebView) findViewById(R.id.firstdetail_web_judgement);
		commentWeb = (WebView) findViewById(R.id.firstdetail_web_comment);
	}

	/** 显示详细数据 */
	protected final void showDetail(JSONArray array) {	
		// Needs a non-null array with an object at index 0, or the optString calls below fail on
		// null.
		detail = array.optJSONObject(0);

		String action = detail.optString("Action");
		String judgement = detail.optString("Judgement");
		String comment = detail.optString("Comment");

		loadHtml(judgementWeb, judgement);
		loadHtml(actionWeb, action);
		loadHtml(commentWeb, comment);
	}
	
	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData()	{
		// Kept in a field because bindEvents sends its request through it.
		this.dataLoader = DataLoader.getInstance(app);
		
		// 获取传递过来的急救详情代码
		Intent intent = this.getIntent();

		this.firstAidName = intent.getStringExtra("Name");
		this.firstAidCode = intent.getStringExtra("Code");
		
		titleView.setText(this.firstAidName);
		
		this.okButton.setText("首页");
		this.okButton.setOnClickListener(new FirstAidBackClickListener(this));
		
		// Local queries go through the app's settings object.
		this.settings = this.app.getSettings();
		
		// 获取急救分类数据
		Cursor cursor = this.settings.rawQueryLocal("select * from MKB_FirstAid_Class", null);
		this.classNames = new HashMap();
		
		if(cursor != null) {
			// An empty cursor is closed at once and the map stays empty, as it does when the
			// cursor is null.
			if(cursor.getCount() == 0) {
				cursor.close();
			}
			else {
				cursor.moveToFirst();
				
				// Reads from the first row until past the last, using column 1 as key and column 2
				// as value. A repeated key is overwritten by the later row.
				while(!cursor.isAfterLast()){
					this.classNames.put(cursor.getString(1), cursor.getString(2));
					cursor.moveToNext();
				}
				
				cursor.close();
			}
		}
	}
	
	/**
	 * 绑定事件
	 */
	@Override
	protected final void bindEvents() {	
		super.bindEvents();
		
		StringBuffer content = new StringBuffer("{");

		content.append("\"qryMDFirstAidDetail\":");
		content.append("{\"Code\":\"").append(firstAidCode).append("\"}}");
		
		// The progress message is shown before the request is sent.
		this.showProgress("急救数据加载中...");
		
		// 发送服务端请求
		this.dataLoader.sendRequest(20, 
							   		"qryMDFirstAidDetail", 
							   		content.toString(), 
							   		successCallback, 
							   		failureCallback, 
							   		false);
	}
	
	/** 处理消息 */
	Handler handler = new FirstAidHandler(this);

	/** 加载数据失败 */
	private ErrorCallback failureCallback = new FirstAidErrorCallback(this);
	
	/** 加载数据成功 */
	private DataCallback successCallback = new FirstAidResultCallback(this);

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initView(savedInstanceState, true);
	}
}
