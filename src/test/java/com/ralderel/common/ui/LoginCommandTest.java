package com.ralderel.common.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralderel.common.ViewIds;
import com.ralderel.pit.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The common login screen's hidden codes, typed after a long press on the developer logo. */
@RunWith(RobolectricTestRunner.class)
public class LoginCommandTest extends AppTestBase {
	/** The app's login screens supply only these three hooks. */
	public static class Login extends BaseLoginActivity {
		@Override
		protected String getLoginTitle() {
			return "";
		}

		@Override
		protected void onLoginReady() {
		}

		@Override
		public Intent getNextIntent() {
			return new Intent();
		}
	}

	private Login login;

	private Intent type(String code) {
		login.findViewById(ViewIds.developerLogo).performLongClick();
		login.captchaInput.setText(code);
		login.captchaDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !login.captchaDialog.isShowing());
		return next(login);
	}

	@Test
	public void hiddenCodesOpenTheirScreens() {
		openHome(); // hospital data in mobpit.db, for "clear" to remove
		login = Robolectric.buildActivity(Login.class).setup().get();
		Intent log = type("log");
		assertEquals(LogCatActivity.class.getName(), log.getComponent().getClassName());
		open(LogCatActivity.class, log);
		Intent about = type("about");
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		open(AboutActivity.class, about);
		Intent chooser = type("159357");
		assertEquals(ChoiceTenantActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals("1", chooser.getStringExtra("platformsvr"));
		open(ChoiceTenantActivity.class, chooser);
		assertNull(type("offline"));
		assertEquals("首次请先登录.", ShadowToast.getTextOfLatestToast());
		assertNull(type("clear"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertEquals(0, count("MD_Dept"));
		assertEquals("数据已清空,请重新进入!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
