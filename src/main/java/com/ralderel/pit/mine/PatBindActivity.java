/*
 * Binds a patient's name, ID card number, card number and hospital number to the user's account
 * for one module, read from the "Module" extra. bindEvents inflates the form and fills it first
 * from the stored patient account, then from a stored binding if one exists; that binding's status
 * sets bound. submitBind validates the input and sends a savePatBind request. On success,
 * onBindSuccess locks the form and calls queryBind to fetch the bindings again. Validation and
 * scan errors are posted as message 2 with an ErrorInfo to messageHandler, and scanned QR data
 * fills the fields in onActivityResult.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.util.QrScanner;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.SyncManager;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ActivityHelper;
import com.ralderel.util.AppLog;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONObject;

/**
 * PatBindActivity: binding the person info.
 */
public class PatBindActivity extends BaseActivity {

	/**
	 * Module code from the "Module" extra. It chooses every label and is sent with the bind
	 * request.
	 */
	String module;
	
	EditText cardNoEdit;
	EditText nameEdit;
	EditText idCardEdit;
	EditText hospitalNoEdit;
	Button submitButton;
	
	SyncManager bindManager;
	
	private View tipView;
	
	DataLoader requestHelper;
	/**
	 * True when the stored binding has Status 1, or after a bind succeeds. refreshViews locks or
	 * unlocks the form from it.
	 */
	boolean bound = false;
	
	/**
	 * Both requests share resultCallback and errorCallback and differ only by these codes.
	 */
	int bindRequestCode = 100;
	int queryRequestCode = 101;
	
	private View.OnClickListener clickListener = new PatBindClickListener(this);
	
	Handler messageHandler = new PatBindHandler(this);
	
	/**
	 * Unknown or null codes give an empty label. For example, "ZY" gives 住院, so the title becomes
	 * 绑定住院信息.
	 */
	static String getModuleLabel(String module) {
		if ("MJ".equals(module))
			return "门诊";
		else if ("ZY".equals(module))
			return "住院";
		else if ("TJ".equals(module))
			return "体检";
		else return "";
	}
	
	ErrorCallback errorCallback = new PatBindErrorListener(this);

	DataCallback resultCallback = new PatBindResultListener(this);
	
	/**
	 * Validates the input and sends the bind request.
	 */
	final void submitBind() {
		// Checks run in order: name, ID card present, ID card length, card or hospital number,
		// then a local duplicate. The first failure posts an error and sends no request.
		String name = nameEdit.getText().toString().trim();
		String cardNo = cardNoEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		String hospNo = hospitalNoEdit.getText().toString().trim();
		if (AppUtils.isNullOrEmpty(name)) {
			messageHandler.obtainMessage(2, new ErrorInfo("姓名不能为空！")).sendToTarget();
			nameEdit.requestFocus();
		} else if (AppUtils.isNullOrEmpty(idCard)) {
			messageHandler.obtainMessage(2, new ErrorInfo("身份证号码不能为空!")).sendToTarget();
			idCardEdit.requestFocus();
		} else if (idCard.length() != 15 && idCard.length() != 18) {
			messageHandler.obtainMessage(2, new ErrorInfo("身份证号码输入不正确!")).sendToTarget();
			idCardEdit.requestFocus();
		} else if (AppUtils.isNullOrEmpty(hospNo) && AppUtils.isNullOrEmpty(cardNo)) {
			messageHandler.obtainMessage(2, 
					new ErrorInfo("卡号或" + getModuleLabel(module) + "号不能同时为空!")).sendToTarget();
			cardNoEdit.requestFocus();
		} else if (settings.hasPatBind(app.getUserCode(), app.getAccountId(), module, cardNo, hospNo, idCard)) {
			messageHandler.obtainMessage(2, 
					new ErrorInfo(getModuleLabel(module) + "已经绑定过！")).sendToTarget();
		} else {
			StringBuilder builder = new StringBuilder("{");
			// Account values go in raw between quotes. The four user-entered values go through
			// JSONObject.quote, so quotes or backslashes stay escaped.
			builder.append("\"savePatBind\":{\"TenantID\":\"").append(ThemeUtil.tenantId)
					.append("\",\"UserCode\":\"").append(app.getUserCode())
					.append("\",\"PatAccountID\":\"").append(app.getAccountId())
					.append("\",\"Module\":\"").append(module)
					.append("\",\"Name\":").append(JSONObject.quote(name))
					.append(",\"CardNo\":").append(JSONObject.quote(cardNo))
					.append(",\"Sfzh\":").append(JSONObject.quote(idCard))
					.append(",\"Zyh\":").append(JSONObject.quote(hospNo))
					.append("}}");
			showProgress(getModuleLabel(module) + "正在绑定中...");
			requestHelper.sendRequest(bindRequestCode, "PersonSvr", builder.toString(), 
					resultCallback, errorCallback, true);
		}
	}
	
	final void refreshViews() {
		// When bound, all four fields are disabled, the tip is shown and the scan button is hidden
		// while keeping its space.
		nameEdit.setEnabled(!bound);
		cardNoEdit.setEnabled(!bound);
		idCardEdit.setEnabled(!bound);
		hospitalNoEdit.setEnabled(!bound);
		tipView.setVisibility(bound ? View.VISIBLE : View.GONE);
		okButton.setVisibility(bound ? View.INVISIBLE : View.VISIBLE);
		submitButton.setText(bound ? "更换绑定" : "绑定信息");
		submitButton.setBackgroundResource(ThemeUtil.getDrawableId(this, 
				bound ? "pub_btn_background_selector_blue_rect" :
						"pub_btn_background_selector_green"));
	}
	
	/**
	 * Launches the QR code scanner.
	 */
	final void startScan() {
		// The scanner's result comes back in onActivityResult.
		ActivityHelper.prepareLeave(this);
		QrScanner.startScan(this, QrScanner.QR_CODE_FORMATS);
	}
	
	/**
	 * Requests the current bindings of the user from the server.
	 */
	final void queryBind() {
		String userCode = app.getUserCode();
		StringBuilder builder = new StringBuilder("{");
		// LastTime comes from the stored "lastpatbindtime" for this user.
		builder.append("\"getPatBind\":{\"UserCode\":").append(DateUtil.toJsonString(userCode))
				.append(",\"LastTime\":")
				.append(DateUtil.toJsonDate(settings.getTenantTimeOf(userCode, "lastpatbindtime").longValue()))
				.append("}}");
		showProgress("更新绑定信息...");
		requestHelper.sendRequest(queryRequestCode, "PersonSvr", builder.toString(), 
				resultCallback, errorCallback, true);
	}
	
	/**
	 * bound is set before refreshViews so the form locks at once. RESULT_OK lets the caller see
	 * the success once this page finishes.
	 */
	final void onBindSuccess() {
		bound = true;
		refreshViews();
		setResult(RESULT_OK);
		AlertDialogs.showToast(this, "你的[" + getModuleLabel(module) + "]信息已绑定成功！");
		// The new binding is fetched into the local store.
		queryBind();
	}

	/**
	 * The stored bindings changed, so the bind list and the clinic list reload when shown next.
	 */
	static void onQuerySuccess(PatBindActivity activity) {
		activity.app.setFlag("BIND", true);
		activity.app.setFlag("CLINIC", true);
	}
	
	/**
	 * Clears all four fields, then fills the name and ID card from the first stored patient
	 * account row, if there is one.
	 */
	protected final void perform() {
		nameEdit.setText("");
		cardNoEdit.setText("");
		hospitalNoEdit.setText("");
		idCardEdit.setText("");
		Cursor c = settings.queryPatAccounts(app.getUserCode(), app.getAccountId(), -1);
		if (c != null) {
			c.moveToFirst();
			if (!c.isAfterLast()) {
				String name = c.getString(c.getColumnIndex("Name"));
				String idCard = c.getString(c.getColumnIndex("PersonID"));
				nameEdit.setText(name);
				idCardEdit.setText(idCard);
			}
			c.close();
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();
		titleView.setText("绑定" + getModuleLabel(module) + "信息");
		okButton.setText("扫一扫");
		okButton.setOnClickListener(clickListener);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		bindManager = app.getSyncManager();
		requestHelper = DataLoader.getInstance(app);
		module = getIntent().getExtras().getString("Module");
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		// initViews is called from here, and the page layout must be added before the findViewById
		// calls below.
		initViews();
		addContentView(
				inflater.inflate(ThemeUtil.getLayoutId(this, "user_bindpage"), null));
		
		// views
		cardNoEdit = (EditText)findViewById(R.id.bind_et_cardno);
		nameEdit = (EditText)findViewById(R.id.bind_et_name);
		idCardEdit = (EditText)findViewById(R.id.bind_et_sfzh);
		hospitalNoEdit = (EditText)findViewById(R.id.bind_et_zyh);
		submitButton = (Button)findViewById(R.id.bind_btn_ok);
		tipView = findViewById(R.id.bind_tiply);
		
		TextView noView = (TextView)findViewById(R.id.bind_txt_zyh_name);
		noView.setText(getModuleLabel(module) + "号");
		
		// Account values are filled first, so a stored binding row below overwrites them,
		// including the card and hospital numbers.
		perform();
		Cursor cursor = settings.queryPatBinds(app.getUserCode(), app.getAccountId(), module);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				// Only Status 1 counts as bound. A row with another status still fills the fields
				// but leaves the form editable.
				bound = cursor.getInt(cursor.getColumnIndex("Status")) == 1;
				String idCard, cardNo, name, hospNo;
				name = cursor.getString(cursor.getColumnIndex("Name"));				
				idCard = cursor.getString(cursor.getColumnIndex("Sfzh"));
				cardNo = cursor.getString(cursor.getColumnIndex("CardNo"));
				hospNo = cursor.getString(cursor.getColumnIndex("Zyh"));
				nameEdit.setText(name);
				cardNoEdit.setText(cardNo);
				hospitalNoEdit.setText(hospNo);
				idCardEdit.setText(idCard);
			}
			cursor.close();
		}		
		refreshViews();
		
		// click
		submitButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of the QR code scanner
		if (requestCode == 49374 && data != null) {
			String text = data.getStringExtra("SCAN_RESULT");
			if (!AppUtils.isNullOrEmpty(text)) {
				try {
					// The text must be a JSON object. optString gives "" for missing keys, so only
					// non-empty CardNo, PersonalID and HospNo values replace what was typed.
					JSONObject bindObject = new JSONObject(text);
					String hisCardNo = bindObject.optString("CardNo");
					String idCardNo = bindObject.optString("PersonalID");
					String inputHospCode = bindObject.optString("HospNo");
					if (!AppUtils.isNullOrEmpty(hisCardNo))
						cardNoEdit.setText(hisCardNo);
					if (!AppUtils.isNullOrEmpty(idCardNo))
						idCardEdit.setText(idCardNo);
					if (!AppUtils.isNullOrEmpty(inputHospCode))
						hospitalNoEdit.setText(inputHospCode);
				} catch (Exception e) {
					// Text that is not valid JSON is logged and reported as a parse failure.
					AppLog.logException(e);
					messageHandler.obtainMessage(2, 
							new ErrorInfo("解析二维码信息失败！")).sendToTarget();
				}
			} else {
				// An empty scan result is reported twice: as an error message and as a toast.
				messageHandler.obtainMessage(2, 
						new ErrorInfo("无效的二维码！")).sendToTarget();
				AlertDialogs.showToast(this, "无效的二维码！");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, since a theme applied after the window's views
		// are created does not change them.
		setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
	}

}
