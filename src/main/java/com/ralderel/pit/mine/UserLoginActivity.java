/*
 * Logs a user in against "CommonSvr" and then syncs the user's data from "PersonSvr". loadData
 * decides where the account and stored password come from, and bindEvents fills the form and wires
 * the listener classes. Those listeners call the static helpers here with this activity: login
 * sends the credentials, saveLoginInfo records the session and settings, requestUserInfo sends one
 * combined sync request, and the open helpers start follow-up screens. All requests share
 * responseListener, statusListener and the handler, and loginCode, resetCode and syncCode tell
 * their replies apart.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.sheet.DocSheetListActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import java.util.Date;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity {
	int loginCode = 6001;
	DataLoader service;

	int resetCode = 6002;
	int syncCode = 6003;
	EditText userEdit, pwdEdit;
	CheckBox savePwdBox;
	/**
	 * Holds "Register" when the screen is opened after registration. That path brings its own
	 * UserCode and no stored password.
	 */
	String from = "";
	String userCode;
	/**
	 * This is the password that login sends; the edit text is only checked for being non-empty.
	 */
	String password = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.initActivity(savedInstanceState, true);
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		service = DataLoader.getInstance(app);
		Intent intent = getIntent();
		from = intent.getStringExtra("From");
		if("Register".equals(from)){
			userCode = intent.getStringExtra("UserCode");
		}
		else{
			// On every other path, the last saved account and password are restored from config.
			userCode = settings.getConfigValue("usercode");
			password = settings.getConfigValue("userpwd");
		}		
	}
	
    @Override
    protected void onPause() {
            super.onPause();
    }

    DataCallback responseListener = new LoginResultListener(this);
    ErrorCallback statusListener = new LoginErrorListener(this);
    Handler handler = new LoginHandler(this);
    
    @Override
    protected final void bindEvents(){
    	super.bindEvents();
    	addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "user_loginpage"), null));
		titleView.setText("用户登录");
		okButton.setVisibility(View.INVISIBLE);
		
		userEdit =(EditText)this.findViewById(R.id.login_txtUserId);
		pwdEdit = (EditText)this.findViewById(R.id.login_txtPwd);
		savePwdBox = (CheckBox)this.findViewById(R.id.ckbSavePwd);
		
		if("Register".equals(from)){
			savePwdBox.setChecked(false);
			password = "";
		}
		else{		
			// A missing setting counts as "true", so passwords are kept unless the user turned
			// this off.
			boolean savePwd = "true".equals(settings.getConfigOrDefault("user_savepwd", "true"));
			savePwdBox.setChecked(savePwd);
		}
		if (!AppUtils.isNullOrEmpty(password)) {
			// A fixed mask text fills the field in place of the stored password, so the real one
			// is not shown.
			pwdEdit.setText("~!@#$%^");
		}
		// Runs after the mask step, so an unchecked box always leaves the field empty. For
		// example, coming from registration sets password to "" and unchecks the box, so the field
		// stays blank.
		if(!savePwdBox.isChecked()){
			pwdEdit.setText("");
		}
		userEdit.setText(userCode);

		// Added after the field text is set, so the mask and the clearing above happen before the
		// watcher is attached.
		pwdEdit.addTextChangedListener(new LoginTextWatcher(this));
		
		Button login = (Button)this.findViewById(R.id.login_btnLogin);
		login.setOnClickListener(new LoginSubmitClickListener(this));
		
		Button regist = (Button)this.findViewById(R.id.login_btnRegist);
		regist.setOnClickListener(new LoginRegisterClickListener(this));
		
		TextView reset = (TextView)this.findViewById(R.id.login_lblResetPwd);		
		reset.setOnClickListener(new LoginOptionClickListener(this));
    }

	// 校验输入并提交登录请求
	static void login(UserLoginActivity activity) {
		// Stored on the activity so that saveLoginInfo later saves the same account that was sent.
		activity.userCode = activity.userEdit.getText().toString();
		if (AppUtils.isNullOrEmpty(activity.userCode)) {
			AlertDialogs.showToast(activity, "账号不能为空！");
			activity.userEdit.requestFocus();
		}
		else if (AppUtils.isNullOrEmpty(activity.pwdEdit.getText().toString().trim())) {
			AlertDialogs.showToast(activity, "密码不能为空！");
			activity.pwdEdit.requestFocus();
		}
		else {
			activity.showProgress("登录中...");
			StringBuilder builder = new StringBuilder("{");
			builder.append("\"loginUser\":{\"UserCode\":").append(DateUtil.toJsonString(activity.userCode))
				.append(",\"Password\":").append(DateUtil.toJsonString(activity.password)).append("}}");
			activity.service.sendRequest(activity.loginCode, "CommonSvr", builder.toString(), activity.responseListener, activity.statusListener, false);
		}
	}

	static void openRegister(UserLoginActivity activity) {
		activity.startActivityForResult(new Intent(activity, UserRegisterActivity.class), 0);
	}

	// 未开启手机验证时进入重置页面，否则直接请求重置密码
	static void resetPassword(UserLoginActivity activity) {
		if (AppUtils.isNullOrEmpty(activity.userEdit.getText().toString())) {
			AlertDialogs.showToast(activity, "请输入需要重置密码的账号！");
			activity.userEdit.requestFocus();
		}
		else if (!"true".equals(activity.settings.getCategoryConfig("PIT/User", "ValidPhone", ""))) {
			Intent intent = new Intent(activity, UserResetActivity.class);
			intent.putExtra("From", "IsPatResetPwd");
			intent.putExtra("UserCode", activity.userEdit.getText().toString());
			activity.app.setLoggedIn(false);
			activity.startActivity(intent);
		}
		else {
			StringBuilder builder = new StringBuilder("{");
			builder.append("\"resetPassword\":{\"UserCode\":")
				.append(DateUtil.toJsonString(activity.userEdit.getText().toString())).append("}}");
			activity.service.sendRequest(activity.resetCode, "CommonSvr", builder.toString(), activity.responseListener, activity.statusListener, false);
		}
	}

	// 保存登录状态及账号信息
	static void saveLoginInfo(UserLoginActivity activity) {
		activity.app.setLoggedIn(true);
		activity.app.setUserCode(activity.userCode);
		// With the box unchecked, an empty password and "false" are stored, so the next loadData
		// restores no password and the field starts blank.
		activity.settings.setConfig("userpwd", activity.savePwdBox.isChecked() ? activity.password : "");
		activity.settings.setConfig("user_savepwd", activity.savePwdBox.isChecked() ? "true" : "false");
		// The login time is stored as milliseconds since the epoch, written in decimal.
		activity.settings.setConfig("user_logintime", "" + new Date().getTime());
		activity.settings.setConfig("usercode", activity.userCode);
	}

	// 同步联系人、绑定信息并记录访问
	static void requestUserInfo(UserLoginActivity activity) {
		activity.showProgress("获取用户信息...");
		// Taken from app, so this call must come after saveLoginInfo, which stores the code there.
		String code = activity.app.getUserCode();
		StringBuilder builder = new StringBuilder("{");
		// Three commands travel in one body, all for the same user: contacts and bindings, each
		// with its own stored last-sync time, plus a visit record.
		builder.append("\"getPatAccount\":{\"UserCode\":").append(DateUtil.toJsonString(code)).append(",\"LastTime\":")
			.append(DateUtil.toJsonDate(activity.settings.getTenantTimeOf(code, "lastuserinfoupdate").longValue())).append("}");
		builder.append(",\"getPatBind\":{\"UserCode\":").append(DateUtil.toJsonString(code)).append(",\"LastTime\":")
			.append(DateUtil.toJsonDate(activity.settings.getTenantTimeOf(code, "lastpatbindtime").longValue())).append("}");
		builder.append(",\"recordPatVisit\":{\"UserCode\":").append(DateUtil.toJsonString(code)).append("}");
		builder.append("}");
		activity.service.sendRequest(activity.syncCode, "PersonSvr", builder.toString(), activity.responseListener, activity.statusListener, true);
	}

	static void openDocSheetList(UserLoginActivity activity) {
		activity.startActivity(new Intent(activity, DocSheetListActivity.class));
	}

	static void openAccountList(UserLoginActivity activity) {
		activity.startActivity(new Intent(activity, UserAccountListActivity.class));
	}

	static void openPersonInfo(UserLoginActivity activity) {
		activity.startActivity(new Intent(activity, PersonActivity.class));
	}
}
