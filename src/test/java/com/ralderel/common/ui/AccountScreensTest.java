package com.ralderel.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralderel.common.ViewIds;
import com.ralderel.pit.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The framework's password and signature screens, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {
	private static String lastMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void submit(ModifyPwdActivity screen, String old, String pwd, String confirm) {
		((EditText) screen.findViewById(ViewIds.oldPwdEdit)).setText(old);
		((EditText) screen.findViewById(ViewIds.newPwdEdit)).setText(pwd);
		((EditText) screen.findViewById(ViewIds.confirmPwdEdit)).setText(confirm);
		screen.findViewById(ViewIds.submitButton).performClick();
	}

	@Test
	public void modifyPasswordChecksInputAndServerAnswer() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getDataManager().setToken("13800000000");
		ModifyPwdActivity screen = open(ModifyPwdActivity.class, null);
		submit(screen, "123456", "ab", "ab");
		assertEquals("输入的密码不安全,请重新输入!", lastMessage());
		submit(screen, "123456", "abc123", "abc124");
		assertEquals("2次输入的密码不一致,请重新输入!", lastMessage());
		submit(screen, "111111", "abc123", "abc123");
		waitUntil(() -> lastMessage().equals("原密码不正确！"));
		submit(screen, "123456", "Abc123", "Abc123");
		waitUntil(() -> lastMessage().startsWith("密码修改成功"));
		assertEquals("abc123", server.get("User", "UserCode", "13800000000").getString("Password"));
	}

	@Test
	public void signatureIsSavedAndShownAgain() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getDataManager().setToken("13800000000");
		UserSignatureActivity screen = open(UserSignatureActivity.class, null);
		waitUntil(() -> screen.pendingTasks == 0);
		assertTrue(screen.graffitiView.isEmpty());
		long t = SystemClock.uptimeMillis();
		screen.graffitiView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		screen.graffitiView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 30, 0));
		screen.graffitiView.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 90, 40, 0));
		screen.findViewById(ViewIds.confirmButton).performClick();
		waitUntil(() -> "保存签名成功！".equals(lastMessage()));
		assertTrue(server.get("UserSign", "UserCode", "13800000000").getString("Signature").contains("Base64("));

		UserSignatureActivity again = open(UserSignatureActivity.class, null);
		waitUntil(() -> again.signed);
		assertFalse(again.graffitiView.isEmpty());
	}
}
