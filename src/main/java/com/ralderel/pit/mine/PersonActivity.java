/*
 * Hosts the personal centre as a bottom tab bar with a visits tab and a bindings tab. initData
 * makes sure a patient account is chosen: several accounts bring up a picker, exactly one is
 * selected directly, and none sends the user to UserAccountListActivity and closes this screen.
 * The title shows the chosen account name, and the 切换 button is wired to
 * PersonRefreshClickListener. PersonHandler is registered with the navigator under ACCOUNT_SWITCH
 * only between onResume and onPause, and it is unregistered again in onDestroy.
 */
package com.ralderel.pit.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.ui.ActionCallback;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.TabIndicatorView;

/**
 * 个人中心TAB页
 */
public class PersonActivity extends BaseTabBottomActivity {
	/**
	 * Kept open while the picker dialog reads from it; closed on the next showContactPicker call
	 * or in onDestroy.
	 */
	Cursor			cursor;

	int				pageSize	= 100;

	private Handler	handler		= new PersonHandler(this);

	/**
	 * 显示关联选择框
	 */
	final void showContactPicker() {

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		cursor = cacheStore.queryAllPatAccounts(database.getToken());
		if (cursor != null && cursor.getCount() > 0) {
			new AlertDialog.Builder(this).setIcon(ThemeUtil.getAppIconId(this)).setTitle("联系人选择").setCursor(cursor, new PersonContactSelectListener(this), "Name")
					.setNegativeButton("关闭", null).create().show();
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 刷新当前TAB
	 */
	public final void refreshCurrentTab() {
		((ActionCallback)getCurrentActivity()).perform();
	}

	@Override
	protected final void initContent() {
		// With an account selected the title reads 联系人【name】, otherwise 我的就医.
		String title = app.getAccountName();
		if (!AppUtils.isNullOrEmpty(title)) {
			title = "联系人【" + title + "】";
		} else {
			title = "我的就医";
		}
		// 设置标题
		titleText.setText(title);

		// BTN_REF is hidden and BTN_OK is reused as the 切换 button.
		okButton = (Button) titleBar.getView("BTN_REF");
		okButton.setVisibility(View.GONE);
		Button switchButton = (Button) titleBar.getView("BTN_OK");
		switchButton.setText("切换");
		switchButton.setOnClickListener(new PersonRefreshClickListener(this));
	}

	@Override
	protected final void initData() {
		super.initData();
		// Runs only when no account has been chosen yet.
		if (AppUtils.isNullOrEmpty(app.getAccountId())) {
			Cursor cursor = cacheStore.queryAllPatAccounts(database.getToken());
			String accountID = "";
			String title = "";
			if (cursor != null) {
				// With more than one account this cursor is closed, and showContactPicker opens
				// its own.
				if (cursor.getCount() > 1) {
					cursor.close();
					showContactPicker();
				} else {
					if (cursor.getCount() == 1) {
						// The break means only the first row is read.
						for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
							accountID = cursor.getString(cursor.getColumnIndex("ID"));
							title = cursor.getString(cursor.getColumnIndex("Name"));
							break;
						}
					}
					cursor.close();
					if (!AppUtils.isNullOrEmpty(accountID)) {
						app.setAccountId(accountID);
						app.setAccountName(title);
					} else {

						// No usable account: CLEAR_TOP opens the account list, and this activity
						// closes.
						Intent intent = new Intent(this, UserAccountListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.startActivity(intent);
						this.closeActivity();
					}
				}
			}
		}
	}

	@Override
	protected final void initTabs() {
		super.initTabs();

		// 就诊
		final Intent intent = new Intent(this, PersonClinicActivity.class);

		TabHost.TabSpec spec = tabHost.newTabSpec("CLINIC").setIndicator(new TabIndicatorView(this, "就诊")).setContent(intent);
		tabHost.addTab(spec);

		// 账户
		final Intent intent2 = new Intent(this, VerificationListActivity.class);
		spec = tabHost.newTabSpec("ACCOUNT").setIndicator(new TabIndicatorView(this, "绑定")).setContent(intent2);
		tabHost.addTab(spec);

		tabHost.setOnTabChangedListener(new PersonTabChangeListener(this));

		// 有门诊、住院或体检模块时默认显示就诊TAB，否则显示绑定TAB
		tabHost.setCurrentTab((cacheStore.isPatBindEnabled(app.getUserCode(), app.getAccountId(), "MJ")
				|| cacheStore.isPatBindEnabled(app.getUserCode(), app.getAccountId(), "ZY")
				|| cacheStore.isPatBindEnabled(app.getUserCode(), app.getAccountId(), "TJ"))
				? 0 : 1);
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		app.getNavigator().unregister("ACCOUNT_SWITCH");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so account-switch messages reach this handler only while the
		// screen is in front.
		app.getNavigator().unregister("ACCOUNT_SWITCH");
	}
	@Override
	protected void onResume() {
		super.onResume();
		app.getNavigator().register("ACCOUNT_SWITCH", handler);
	}
}
