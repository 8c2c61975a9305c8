package com.ralderel.pit.setting;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.view.ComboBox;
import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pit.mine.UserPassWordActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestBase {
	private SettingActivity openSettings() {
		HospMainActivity home = openHome();
		home.findViewById(R.id.main_page_more).performClick();
		return open(SettingActivity.class, next(home));
	}

	/** Taps row position of the combo box's drop-down list. */
	private static void pick(SettingActivity setting, int comboId, int position) {
		ComboBox box = (ComboBox) setting.findViewById(comboId);
		AutoCompleteTextView input = (AutoCompleteTextView) box.getChildAt(0);
		box.getChildAt(1).performClick();
		waitUntil(() -> input.getAdapter().getCount() > position);
		input.getOnItemClickListener().onItemClick(null, input, position, position);
	}

	private static String started(android.app.Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void settingChoicesAreStoredAndThemeRestarts() {
		SettingActivity setting = openSettings();
		pick(setting, R.id.config_textsize_cbx, 1);
		assertEquals("0", app.getSettings().getConfigValue("app_textsize"));
		assertEquals(0f, ThemeUtil.textSize, 0f);
		pick(setting, R.id.config_textsize_cbx, 2);
		assertEquals(setting.getResources().getDimension(R.dimen.itemtextbig), ThemeUtil.textSize, 0f);
		pick(setting, R.id.msgpoll_cbxtype, 2);
		assertEquals("15", app.getSettings().getConfigValue("down_msg_interval"));
		pick(setting, R.id.msgsvr_cbxtype, 0);
		assertEquals("0", app.getSettings().getConfigValue("MsgSwitch"));
		// a new theme restarts the screen, which restarts home on leaving
		pick(setting, R.id.config_style_cbx, 1);
		assertEquals(2, ThemeUtil.themeFlag);
		Intent restart = next(setting);
		assertEquals(SettingActivity.class.getName(), restart.getComponent().getClassName());
		SettingActivity again = open(SettingActivity.class, restart);
		assertEquals(1, ((ComboBox) again.findViewById(R.id.config_style_cbx)).getSelectedIndex());
		assertEquals(2, ((ComboBox) again.findViewById(R.id.config_textsize_cbx)).getSelectedIndex());
		again.exitActivity();
		assertEquals(HospMainActivity.class.getName(), started(again));
		ThemeUtil.setTheme("Normal");
	}

	@Test
	public void settingActionsAndLinks() {
		SettingActivity setting = openSettings();
		// the password panel asks a logged-out user to log in, a logged-in one to change it
		setting.findViewById(R.id.set_pnl_password).performClick();
		assertEquals(UserLoginActivity.class.getName(), started(setting));
		app.setLoggedIn(true);
		setting.findViewById(R.id.set_pnl_password).performClick();
		assertEquals(UserPassWordActivity.class.getName(), started(setting));
		int[] links = { R.id.set_pnl_about, R.id.set_pnl_declaration, R.id.set_pnl_share, R.id.set_pnl_update,
				R.id.set_pnl_checknet, R.id.set_pnl_feedback };
		Class<?>[] screens = { AboutActivity.class, DeclarationActivity.class, ShareActivity.class, UpgradeActivity.class,
				NetCheckActivity.class, FeedbackActivity.class };
		for (int i = 0; i < links.length; i++) {
			setting.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), started(setting));
		}
		setting.findViewById(R.id.set_pnl_exportdb).performClick();
		assertEquals("导出数据成功！", dialogText());
		assertTrue(new File(app.getAppDir() + "mobpit.db").length() > 0);
		setting.findViewById(R.id.set_pnl_exit).performClick();
		assertFalse(app.isLoggedIn());
		assertEquals(HospMainActivity.class.getName(), started(setting));
		setting.findViewById(R.id.set_pnl_cleardb).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> count("MD_Dept") == 0);
		assertEquals("数据已清空,请重新进入!", dialogText());
	}

	@Test
	public void aboutShowsMemoLatencyAndHistory() {
		openHome();
		AboutActivity about = open(AboutActivity.class, null);
		TextView memo = (TextView) about.findViewById(R.id.about_app_ver_memo);
		waitUntil(() -> memo.getText().length() > 0);
		assertEquals("新增服务评价与智能导诊。", memo.getText().toString());
		assertEquals("新增服务评价与智能导诊。", app.getSettings().getConfigValue("VerBuild360"));
		assertTrue(((TextView) about.findViewById(R.id.about_app_device)).getText().toString().startsWith("DEV_ID:"));
		TextView net = (TextView) about.findViewById(R.id.about_app_nettype);
		net.performClick();
		waitUntil(() -> net.getText().toString().contains("耗时："));
		about.okButton.performClick();
		VerHistoryActivity history = open(VerHistoryActivity.class, next(about));
		waitUntil(() -> history.verList != null);
		ListView list = history.listView;
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void upgradeOffersNewerBuildOnly() throws Exception {
		openHome();
		UpgradeActivity upgrade = open(UpgradeActivity.class, null);
		upgrade.findViewById(R.id.upd_btn_app).performClick();
		waitUntil(() -> "已经是最新的,无需更新!".equals(dialogText()));
		server.add("AppUpdate", new JSONObject().put("AppCode", "MobPIT").put("Version", "3.7.0").put("Build", 370)
				.put("Memo", "修复若干问题").put("DownloadPath", "/Update/SmartPIT.apk"));
		upgrade.findViewById(R.id.upd_btn_app).performClick();
		waitUntil(() -> "修复若干问题".equals(dialogText()));
	}

	@Test
	public void feedbackIsSavedAndEmptyOneRefused() {
		openHome();
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		feedback.okButton.performClick();
		assertEquals("输入的内容过少,请补充!", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("挂号页面太慢");
		feedback.formRadio.setChecked(true);
		feedback.okButton.performClick();
		// the progress dialog is shown while the request runs: the reply's dialog is the one that says thanks
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "非常感谢您的支持,我们将尽快与您联系.".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		JSONObject row = server.rows("Feedback").optJSONObject(0);
		assertEquals("UI", row.optString("FeedbackType"));
		assertEquals("挂号页面太慢", row.optString("Feedback"));
		assertEquals("", feedback.feedbackText.getText().toString());
	}

	@Test
	public void netCheckMeasuresDownload() throws Exception {
		server.file("Update/SmartPIT.apk", new byte[16 * 1024 * 1024]); // long enough for the main thread to take the start message first
		openHome();
		NetCheckActivity check = open(NetCheckActivity.class, null);
		check.findViewById(R.id.netcheck_btntest).performClick();
		// an idle main thread takes the start message (which clears an old file) before the file is written
		for (long end = System.currentTimeMillis() + 15000; check.testing && System.currentTimeMillis() < end;)
			ShadowLooper.idleMainLooper();
		assertTrue(check.lastKb > 0);
		assertTrue(check.avgSpeedView.getText().toString().endsWith("KB/S"));
		assertFalse(new File(check.apkPath).exists());
		// the progress bar spans its row
		View bar = check.findViewById(R.id.netcheck_netprog), row = (View) bar.getParent();
		assertEquals(row.getWidth() - row.getPaddingLeft() - row.getPaddingRight(), bar.getWidth());
	}

	@Test
	public void shareListsAppLinksAndDeclarationShowsStatement() throws Exception {
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		server.file("Images/Share/qr.png", png.toByteArray());
		SettingActivity setting = openSettings(); // home's basic-info sync brings the platform's share rows
		setting.findViewById(R.id.set_pnl_share).performClick();
		ShareActivity share = open(ShareActivity.class, next(setting));
		ListView list = share.listView;
		assertEquals(1, list.getAdapter().getCount());
		android.widget.ImageView icon = (android.widget.ImageView) list.findViewWithTag(server.getBaseUrl() + "Images/Share/qr.png");
		waitUntil(() -> icon.getDrawable() != null);
		DeclarationActivity declaration = open(DeclarationActivity.class, null);
		assertEquals("应用声明", ((TextView) declaration.findViewById(R.id.title_text)).getText().toString());
	}
}
