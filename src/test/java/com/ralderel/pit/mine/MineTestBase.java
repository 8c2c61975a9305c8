package com.ralderel.pit.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pitcqflzx.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Logs in as the stand-in's demo user through the login screen; dialog and toast helpers. */
public abstract class MineTestBase extends AppTestBase {
	UserLoginActivity login(String from, String user, String password) {
		chooseHospital("1001", "演示医院");
		Intent intent = new Intent(app, UserLoginActivity.class);
		if (from != null) {
			intent.putExtra("From", from);
		}
		UserLoginActivity activity = open(UserLoginActivity.class, intent);
		fill(activity, R.id.login_txtUserId, user);
		fill(activity, R.id.login_txtPwd, password);
		activity.findViewById(R.id.login_btnLogin).performClick();
		return activity;
	}

	UserLoginActivity loggedIn(String from) {
		UserLoginActivity activity = login(from, "13800000000", "123456");
		waitUntil(() -> activity.isFinishing());
		return activity;
	}

	static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String dialogText() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String nextName(Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}

}
