package com.ralderel.pit.mine;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.ralderel.pit.setting.SettingActivity;
import com.ralderel.pitcqflzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends MineTestBase {
	@Test
	public void loginSyncsAccountsAndBindsThenOpensRecords() {
		UserLoginActivity activity = loggedIn(null);
		assertTrue(app.isLoggedIn());
		assertEquals("1", app.getAccountId());
		assertEquals(2, count("PatAccount"));
		assertEquals(2, count("PatBind"));
		assertEquals(1, server.rows("Visit").length());
		assertEquals(PersonActivity.class.getName(), nextName(activity));
		// the next login screen offers the account that logged in last
		assertEquals("13800000000", ((EditText) open(UserLoginActivity.class, null).findViewById(R.id.login_txtUserId)).getText().toString());
	}

	@Test
	public void fromExtraDecidesWhereLoginGoes() {
		assertEquals(UserAccountListActivity.class.getName(), nextName(loggedIn("AccountList")));
		assertNull(nextName(loggedIn("BOOK")));
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyField() {
		login(null, "13800000000", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.rows("Visit").length());
		UserLoginActivity activity = login(null, "13800000000", "654321");
		assertEquals("密码错误，请重新输入！", dialogText());
		assertFalse(app.isLoggedIn());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginWithoutSavePasswordStoresNoPassword() {
		chooseHospital("1001", "演示医院");
		UserLoginActivity activity = open(UserLoginActivity.class, null);
		fill(activity, R.id.login_txtUserId, "13800000000");
		fill(activity, R.id.login_txtPwd, "123456");
		activity.findViewById(R.id.ckbSavePwd).performClick(); // unticks 记住密码
		activity.findViewById(R.id.login_btnLogin).performClick();
		waitUntil(() -> activity.isFinishing());
		assertTrue(app.isLoggedIn());
		assertEquals("", app.getSettings().getConfigValue("userpwd"));
	}

	@Test
	public void registerThenCompleteFirstContact() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		login.findViewById(R.id.login_btnRegist).performClick();
		assertEquals(UserRegisterActivity.class.getName(), nextName(login));
		chooseHospital("1001", "演示医院");
		UserRegisterActivity register = open(UserRegisterActivity.class, null);
		fill(register, R.id.reg_et_account, " 13900000001 "); // spaces around the account are dropped
		fill(register, R.id.reg_et_username, "李四");
		fill(register, R.id.reg_et_personid, "110101198001011111");
		fill(register, R.id.reg_et_password, "abc123");
		fill(register, R.id.reg_et_password2, "abc123");
		register.findViewById(R.id.reg_btn_register).performClick();
		assertEquals("注册成功！", dialogText());
		assertNotNull(server.get("User", "UserCode", "13900000001"));
		confirm();
		Intent intent = next(register);
		assertEquals(UserRegisterSuccess.class.getName(), intent.getComponent().getClassName());
		String id = server.get("PatAccount", "UserCode", "13900000001").optString("ID");
		assertEquals(id, intent.getStringExtra("PatAccountID"));
		assertEquals("13900000001", intent.getStringExtra("UserCode"));

		UserRegisterSuccess success = open(UserRegisterSuccess.class, intent);
		success.femaleButton.setChecked(true);
		success.saveButton.performClick();
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		fill(success, R.id.accountinfo_et_phone, "13900000001");
		fill(success, R.id.accountinfo_et_address, "北京市西城区");
		success.saveButton.performClick();
		assertEquals("添加账户成功！", dialogText());
		assertEquals("女", server.get("PatAccount", "ID", id).optString("Sex"));
		confirm();
		assertEquals("Register", next(success).getStringExtra("From"));
		// the new user's login finds the contact made at registration as the current one
		waitUntil(login(null, "13900000001", "abc123")::isFinishing);
		assertEquals(id, app.getAccountId());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		fill(login, R.id.login_txtUserId, "13800000000");
		login.findViewById(R.id.login_lblResetPwd).performClick();
		Intent intent = next(login);
		assertEquals(UserResetActivity.class.getName(), intent.getComponent().getClassName());
		UserResetActivity reset = open(UserResetActivity.class, intent);
		fill(reset, R.id.reset_et_personid, "110101199001019999");
		fill(reset, R.id.reset_et_password, "new111");
		fill(reset, R.id.reset_et_password2, "new111");
		reset.findViewById(R.id.reset_btn_ok).performClick();
		assertEquals("账号与身份证号不符！", dialogText());
		fill(reset, R.id.reset_et_personid, "110101199001011234");
		reset.findViewById(R.id.reset_btn_ok).performClick();
		waitUntil(() -> reset.isFinishing());
		assertEquals("new111", server.get("User", "UserCode", "13800000000").optString("Password"));

		// With the platform's phone validation on (synced by the home screen), the login screen asks the server to text a new password.
		server.get("Config", "Code", "ValidPhone").put("Val", "true");
		openHome();
		login.findViewById(R.id.login_lblResetPwd).performClick();
		waitUntil(() -> server.rows("Sms").length() == 1);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		loggedIn("BOOK");
		SettingActivity settings = open(SettingActivity.class, null);
		settings.findViewById(R.id.set_pnl_password).performClick();
		Intent intent = next(settings);
		assertEquals(UserPassWordActivity.class.getName(), intent.getComponent().getClassName());
		UserPassWordActivity change = open(UserPassWordActivity.class, intent);
		fill(change, R.id.reset_et_olpwd, "123456");
		fill(change, R.id.reset_et_password, "654321");
		fill(change, R.id.reset_et_password2, "654321");
		change.findViewById(R.id.reset_btn_ok).performClick();
		waitUntil(() -> change.isFinishing());
		assertEquals("654321", server.get("User", "UserCode", "13800000000").optString("Password"));
	}
}
