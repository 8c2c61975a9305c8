/*
 * Screen shown after registration that lets the user complete and save account details or skip
 * them. bindEvents fills the form from intent extras: PatAccountID, UserCode, Phone, PatName and
 * PersonID. When no phone is passed, it falls back to the device number. submitSave copies the
 * form into fields, validates them in order and sends a savePatAccount request whose replies go to
 * the callback listeners. Skip, save and back all lead to perform, which returns to
 * UserLoginActivity with the user code.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

/**
 * 用户注册成功
 * 
 */
public class UserRegisterSuccess extends BaseActivity {

	protected EditText nameEdit;
	protected EditText personIdEdit;
	protected EditText phoneEdit;
	protected EditText addressEdit;
	protected RadioGroup sexGroup;
	protected RadioButton maleButton;
	protected RadioButton femaleButton;
	protected Button skipButton;
	protected Button saveButton;

	/**
	 * Filled by submitSave from the form just before validation, and read by the callback
	 * listeners.
	 */
	protected String userCode;
	protected String accountName;
	protected String sex;
	protected String personId;
	protected String phone;
	protected String address;

	protected int requestCode = 100;
	/**
	 * Sent as PatAccountID; stays empty unless the intent supplies one.
	 */
	protected String patAccountId = "";

	/**
	 * One listener serves both the skip and save buttons.
	 */
	private View.OnClickListener clickListener = new RegisterSuccessClickListener(this);

	protected DataLoader service;
	ErrorCallback errorCallback = new RegisterSuccessErrorListener(this);
	DataCallback resultCallback = new RegisterSuccessResultListener(this);

	protected Handler handler = new RegisterSuccessHandler(this);

	/**
	 * Opens the login screen with From set to Register and the registered UserCode. CLEAR_TOP
	 * closes the activities above an existing login screen.
	 */
	protected final void perform() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("From", "Register");
		intent.putExtra("UserCode", this.userCode);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the views created there use it.
		this.setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化数据源
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		this.service = DataLoader.getInstance(app);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		// The layout is looked up by name, so the theme can supply its own user_registersuccess
		// layout.
		View content = inflater.inflate(ThemeUtil.getLayoutId(this, "user_registersuccess"), null);
		this.addContentView(content);

		titleView.setText("添加账户");

		nameEdit = (EditText) findViewById(R.id.accountinfo_et_name);
		personIdEdit = (EditText) findViewById(R.id.accountinfo_et_personid);
		phoneEdit = (EditText) findViewById(R.id.accountinfo_et_phone);
		addressEdit = (EditText) findViewById(R.id.accountinfo_et_address);
		sexGroup = (RadioGroup) findViewById(R.id.accountinfo_rgp_sex);
		femaleButton = (RadioButton) findViewById(R.id.accountinfo_rb_fmale);
		maleButton = (RadioButton) findViewById(R.id.accountinfo_rb_male);
		skipButton = (Button) findViewById(R.id.reginfo_btn_skip);
		saveButton = (Button) findViewById(R.id.reginfo_btn_save);

		okButton.setVisibility(View.INVISIBLE);

		TextView tipTextView = (TextView) findViewById(R.id.reg_txt_tip);
		String tipContent = "<font color='green'>注册成功！</font>";
		tipTextView.setText(Html.fromHtml(tipContent));

		skipButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);

		Intent intent = getIntent();

		// 设置默认值
		patAccountId = intent.getStringExtra("PatAccountID");
		if (AppUtils.isNullOrEmpty(patAccountId)) {
			patAccountId = "";
		}
		this.userCode = intent.getStringExtra("UserCode");
		String phone = intent.getStringExtra("Phone");
		// With no Phone extra, the device number is used. A value longer than 11 characters keeps
		// its last 11.
		if (AppUtils.isNullOrEmpty(phone)) {
			phone = app.getPhoneNumber();
			if (!AppUtils.isNullOrEmpty(phone) && phone.length() > 11) {
				phone = phone.substring(phone.length() - 11);
			}
		}
		this.nameEdit.setText(intent.getStringExtra("PatName"));
		this.phoneEdit.setText(phone);
		this.personIdEdit.setText(intent.getStringExtra("PersonID"));
	}

	/**
	 * Validation order: user code, name, sex, ID card, phone, address. Only the first failure is
	 * shown.
	 */
	protected final void submitSave() {
		this.accountName = this.nameEdit.getText().toString();
		this.personId = this.personIdEdit.getText().toString();
		this.phone = this.phoneEdit.getText().toString();
		this.address = this.addressEdit.getText().toString();
		// When no button is checked, sex keeps its earlier value, which starts as null, so the
		// check below asks the user to choose.
		switch (this.sexGroup.getCheckedRadioButtonId()) {
		case R.id.accountinfo_rb_male:
			this.sex = "男";
			break;
		case R.id.accountinfo_rb_fmale:
			this.sex = "女";
			break;
		}

		// userCode comes only from the intent, so an empty value means this screen was opened
		// without a registered account.
		if (AppUtils.isNullOrEmpty(this.userCode)) {
			AlertDialogs.showToast(this, "注册帐号异常，请重新注册！");
		} else if (AppUtils.isNullOrEmpty(this.accountName)) {
			AlertDialogs.showToast(this, "姓名不能为空！");
			this.nameEdit.requestFocus();
		} else if (AppUtils.isNullOrEmpty(this.sex)) {
			AlertDialogs.showToast(this, "请选择性别！");
			this.sexGroup.requestFocus();
		} else if (AppUtils.isNullOrEmpty(this.personId)) {
			AlertDialogs.showToast(this, "身份证号码不能为空！");
			this.personIdEdit.requestFocus();
		} else if (this.personId.trim().length() != 15 && this.personId.trim().length() != 18) {
			AlertDialogs.showToast(this, "身份证号码长度不正确！");
			this.personIdEdit.requestFocus();
		} else if (AppUtils.isNullOrEmpty(this.phone)) {
			AlertDialogs.showToast(this, "手机号码不能为空！");
			this.phoneEdit.requestFocus();
		} else {
			if (AppUtils.isNullOrEmpty(this.address)) {
				AlertDialogs.showToast(this, "住址不能为空！");
				this.addressEdit.requestFocus();
				return;
			}
			this.showProgress("账户信息保存中...");
			StringBuffer content = new StringBuffer("{");
			content.append("\"savePatAccount\":{\"UserCode\":\"").append(userCode).append("\",\"Name\":\"").append(accountName)
					.append("\",\"Sex\":\"").append(sex).append("\",\"Phone\":\"").append(phone).append("\",\"Address\":\"")
					.append(address).append("\",\"PersonID\":\"").append(personId).append("\",\"PatAccountID\":\"").append(patAccountId)
					.append("\"}}");
			// Uses this screen's own requestCode and callbacks; the final argument is true here.
			this.service.sendRequest(requestCode, "PersonSvr", content.toString(), this.resultCallback, this.errorCallback, true);
		}
	}

	/**
	 * Confirmation after a successful save; RegisterSuccessOkListener handles dismissal.
	 */
	protected final void showAddSuccess() {
		AlertDialogs.createTitledOkDialog(this, "提示", "添加账户成功！", new RegisterSuccessOkListener(this)).show();
	}

	/**
	 * Back is consumed and routed to perform, so leaving this screen always opens the login screen
	 * instead of returning to registration.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.perform();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
