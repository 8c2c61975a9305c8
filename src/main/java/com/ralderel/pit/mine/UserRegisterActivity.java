/*
 * Registers a new user account. bindEvents inflates the form and prefills the account with the
 * device phone number. perform validates the fields in order, stops at the first failing one, and
 * sends a registUser request through the DataLoader obtained in loadData. Results go to the shared
 * resultCallback and errorCallback, which are told apart by request code. submitAddAccount sends a
 * savePatAccount request through the same callbacks. showRegisterSuccess shows the final
 * confirmation dialog. service must be set by loadData before either submit method runs.
 */
package com.ralderel.pit.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.InputUtil;
import com.ralderel.util.ThemeUtil;

/**
 * 用户注册界面
 * 
 */
public class UserRegisterActivity extends BaseActivity {

	private DataLoader service;
	private Button registerButton;
	EditText nickNameEdit;
	EditText idCardEdit;
	private EditText passwordEdit;
	private EditText password2Edit;
	EditText accountEdit;

	/**
	 * Distinct request codes let the one resultCallback and errorCallback tell a registration
	 * reply from an add-account or reset reply.
	 */
	protected int registerRequestCode = 100;
	protected int addAccountRequestCode = 101;
	protected int resetRequestCode = 102;

	/**
	 * 提交注册
	 */
	protected View.OnClickListener registerClickListener = new RegisterSubmitClickListener(this);

	/**
	 * Receives successful replies for every request sent from this activity.
	 */
	DataCallback resultCallback = new RegisterResultListener(this);

	ErrorCallback errorCallback = new RegisterErrorListener(this);

	protected Handler handler = new RegisterHandler(this);

	String errorMessage = "";

	/**
	 * 弹出注册成功提示
	 */
	static void showRegisterSuccess(UserRegisterActivity activity) {
		AlertDialogs.createTitledOkDialog(activity, "提示", "注册成功！", new RegisterDoneDialogListener(activity)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads and trims every field, then checks them in order. Only the first failure is reported,
	 * with a toast, and focus moves to that field when it is not a password mismatch.
	 */
	protected final void perform() {
		InputUtil.hideKeyboard(this);
		String accountStr = accountEdit.getText().toString().trim();
		String nickNameStr = nickNameEdit.getText().toString().trim();
		String idCardStr = idCardEdit.getText().toString().trim();
		String pwdStr = passwordEdit.getText().toString().trim();
		String pwd2Str = password2Edit.getText().toString().trim();
		boolean check = true;
		if (AppUtils.isNullOrEmpty(accountStr)) {
			AlertDialogs.showToast(this, "账号不能为空！");
			accountEdit.requestFocus();
			check = false;
		} else if (accountStr.length() < 6 || accountStr.length() > 11) {
			AlertDialogs.showToast(this, "账号长度6~11位！");
			accountEdit.requestFocus();
			check = false;
		} else if (AppUtils.isNullOrEmpty(nickNameStr)) {
			AlertDialogs.showToast(this, "昵称不能为空！");
			nickNameEdit.requestFocus();
			check = false;
		} else if (AppUtils.isNullOrEmpty(idCardStr)) {
			AlertDialogs.showToast(this, "身份证号不能为空！");
			idCardEdit.requestFocus();
			check = false;
		} else if (idCardStr.length() != 15 && idCardStr.length() != 18) {
			AlertDialogs.showToast(this, "身份证号不正确！");
			idCardEdit.requestFocus();
			check = false;
		} else if (AppUtils.isNullOrEmpty(pwdStr)) {
			AlertDialogs.showToast(this, "密码不能为空！");
			passwordEdit.requestFocus();
			check = false;
		} else if (!pwdStr.equals(pwd2Str)) {
			AlertDialogs.showToast(this, "两次密码不一致，请重新输入！");
			password2Edit.setSelectAllOnFocus(true);
			check = false;
		}

		// Reached only when no check above cleared the flag.
		if (check) {
			String userCode = accountEdit.getText().toString().trim();
			String personId = idCardEdit.getText().toString().trim();
			// The password is read again without trim and passed through
			// AppUtils.toLowerCaseGb2312 before it goes into the request.
			String password = passwordEdit.getText().toString();
			String userName = nickNameEdit.getText().toString().trim();
			// The JSON is built by concatenation, so field values are inserted exactly as typed.
			StringBuilder content = new StringBuilder().append("{\"registUser\":{\"UserCode\":\"").append(userCode)
					.append("\",\"PersonID\":\"").append(personId).append("\",\"UserName\":\"").append(userName)
					.append("\",\"Password\":\"").append(AppUtils.toLowerCaseGb2312(password)).append("\"}}");
			showProgress("注册中...");
			// The final argument is false here but true in submitAddAccount.
			service.sendRequest(registerRequestCode, "PersonSvr", content.toString(), resultCallback, errorCallback, false);
		}

	}

	@Override
	protected final void loadData() {
		super.loadData();
		// Stores the shared DataLoader that both submit methods use.
		service = DataLoader.getInstance(app);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();

		// The layout is looked up by name through ThemeUtil, so the theme can supply its own
		// user_register layout.
		View content = inflater.inflate(ThemeUtil.getLayoutId(this, "user_register"), null);
		this.addContentView(content);
		titleView.setText("用户注册");
		okButton.setVisibility(View.INVISIBLE);

		// 初始化控件
		accountEdit = (EditText) this.findViewById(R.id.reg_et_account);
		nickNameEdit = (EditText) this.findViewById(R.id.reg_et_username);
		idCardEdit = (EditText) this.findViewById(R.id.reg_et_personid);
		passwordEdit = (EditText) this.findViewById(R.id.reg_et_password);
		password2Edit = (EditText) this.findViewById(R.id.reg_et_password2);
		registerButton = (Button) this.findViewById(R.id.reg_btn_register);
		registerButton.setOnClickListener(registerClickListener);
		// 初始化手机号码
		String phone = app.getPhoneNumber();
		if (!AppUtils.isNullOrEmpty(phone)) {
			if (phone.length() > 11) {
				phone = phone.substring(phone.length() - 11);
			}
			this.accountEdit.setText(phone);
		}
	}

	/**
	 * Sends a savePatAccount request for the just-registered account. It reuses the form's
	 * account, nickname and ID card values, trims the phone number the same way bindEvents does,
	 * sends Sex and Address empty, and marks the account current with IsCurrent 1.
	 */
	protected final void submitAddAccount() {
		String userCode = accountEdit.getText().toString().trim();
		String name = nickNameEdit.getText().toString().trim();
		String personId = idCardEdit.getText().toString().trim();
		String phone = app.getPhoneNumber();
		// A null or empty phone becomes an empty string so the length check below cannot fail on
		// null.
		if (AppUtils.isNullOrEmpty(phone)) {
			phone = "";
		}
		if (phone.length() > 11) {
			phone = phone.substring(phone.length() - 11);
		}
		this.showProgress("添加账户信息...");
		StringBuffer content = new StringBuffer("{");
		content.append("\"savePatAccount\":{\"UserCode\":\"").append(userCode).append("\",\"Name\":\"").append(name)
				.append("\",\"Sex\":\"\",\"Phone\":\"").append(phone)
				.append("\",\"Address\":\"\",\"IsCurrent\":\"1\",\"PersonID\":\"").append(personId).append("\"}}");
		this.service.sendRequest(addAccountRequestCode, "PersonSvr", content.toString(), resultCallback, errorCallback, true);
	}
}
