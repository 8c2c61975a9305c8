/*
 * Resets a forgotten password. bindEvents builds the form and prefills the account from the
 * UserCode extra or, failing that, the saved usercode setting. perform validates the inputs and
 * sends a forgetPassword request through the DataLoader set in loadData. Replies go to
 * UserResetResultListener and UserResetErrorListener, and the handler is shared with them.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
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
import com.ralderel.util.ThemeUtil;

public class UserResetActivity extends BaseActivity {

	private DataLoader service;
	private EditText accountEdit;
	private EditText personIdEdit;
	private EditText passwordEdit;
	private EditText password2Edit;
	private Button resetButton;

	private View.OnClickListener clickListener = new ResetClickListener(this);

	Handler handler = new UserResetHandler(this);

	ErrorCallback errorCallback = new UserResetErrorListener(this);

	DataCallback resultCallback = new UserResetResultListener(this);

	/**
	 * Only one request type is sent from this screen, so a single code identifies its replies.
	 */
	int requestCode = 100;

	/**
	 * 完成按钮事件，提交密码修改
	 */
	protected final void perform() {
		String accountStr = this.accountEdit.getText().toString().trim();
		String personIdStr = this.personIdEdit.getText().toString().trim();
		String newPassword = this.passwordEdit.getText().toString().trim();
		String confirmPassword = this.password2Edit.getText().toString().trim();
		if (AppUtils.isNullOrEmpty(accountStr)) {
			AlertDialogs.showToast(this, "请填写账号！");
			this.accountEdit.requestFocus();
		} else if (AppUtils.isNullOrEmpty(personIdStr)) {
			AlertDialogs.showToast(this, "身份证号不能为空！");
			this.personIdEdit.requestFocus();
		} else if (personIdStr.length() != 15 && personIdStr.length() != 18) {
			AlertDialogs.showToast(this, "身份证号不正确！");
			this.personIdEdit.requestFocus();
		} else if (AppUtils.isNullOrEmpty(newPassword)) {
			AlertDialogs.showToast(this, "重置密码不能为空！");
			this.passwordEdit.requestFocus();
		} else if (!newPassword.equals(confirmPassword)) {
			AlertDialogs.showToast(this, "两次输入的密码不一致！");
			this.password2Edit.requestFocus();
		} else {
			// The new password goes through the same AppUtils.toLowerCaseGb2312 call that
			// registration applies to its password.
			String content = "{\"forgetPassword\":{\"UserCode\":\"" + accountStr + "\",\"PersonID\":\"" + personIdStr
					+ "\",\"NewPwd\":\"" + AppUtils.toLowerCaseGb2312(newPassword) + "\"}}";
			showProgress("密码重置中...");
			this.service.sendRequest(this.requestCode, "PersonSvr", content, this.resultCallback, this.errorCallback, false);
		}
	}

	/**
	 * 初始化数据源
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		this.service = DataLoader.getInstance(app);
	}

	/**
	 * 绑定数据控件
	 */
	@Override
	protected final void bindEvents() {
		super.bindEvents();
		View view = inflater.inflate(ThemeUtil.getLayoutId(this, "user_resetpwd"), null);
		this.addContentView(view);

		titleView.setText("重置密码");
		okButton.setVisibility(View.INVISIBLE);

		accountEdit = (EditText) this.findViewById(R.id.reset_et_account);
		personIdEdit = (EditText) this.findViewById(R.id.reset_et_personid);
		passwordEdit = (EditText) this.findViewById(R.id.reset_et_password);
		password2Edit = (EditText) this.findViewById(R.id.reset_et_password2);
		resetButton = (Button) this.findViewById(R.id.reset_btn_ok);
		resetButton.setOnClickListener(clickListener);
		String accountStr = "";
		Intent intent = this.getIntent();
		// Account source order: the UserCode extra first, then the stored usercode configuration
		// value.
		if (intent != null) {
			accountStr = intent.getStringExtra("UserCode");
			if (AppUtils.isNullOrEmpty(accountStr)) {
				accountStr = settings.getConfigValue("usercode");
			}
		}
		accountEdit.setText(accountStr);// 获取登录账号
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate creates the window.
		this.setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
	}

}
