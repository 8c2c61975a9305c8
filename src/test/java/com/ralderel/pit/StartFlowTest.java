package com.ralderel.pit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.ui.ChoiceTenantActivity;
import com.ralderel.core.response.BusMessage;
import com.ralderel.pit.bbs.BBSListActivity;
import com.ralderel.pit.find.DeptListActivity;
import com.ralderel.pit.find.DoctorListActivity;
import com.ralderel.pit.hospital.HospInfoActivity;
import com.ralderel.pit.knowledge.LibMainActivity;
import com.ralderel.pit.mine.PersonActivity;
import com.ralderel.pit.mine.UserAccountListActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pit.price.PriceListActivity;
import com.ralderel.pit.schedule.ScheduleMainActivity;
import com.ralderel.pit.setting.SettingActivity;
import com.ralderel.pit.sheet.DocSheetListActivity;
import com.ralderel.pit.smart.SmartMainActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestBase {

	@Test
	public void firstStartGoesThroughGuideToHospitalList() {
		LoginActivity login = open(LoginActivity.class, null);
		GuideActivity guide = open(GuideActivity.class, next(login));
		int current = dot(guide, R.id.guide_num_01);
		assertNotEquals(current, dot(guide, R.id.guide_num_02));
		// a swipe to the second page moves the current page's colour to its dot
		View screen = guide.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		for (int x = 230; x >= 50; x -= 20)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 200, 0));
		assertEquals(current, dot(guide, R.id.guide_num_02));
		assertNotEquals(current, dot(guide, R.id.guide_num_01));
		((View) guide.pages.get(2)).findViewById(R.id.guide_detail_btn).performClick();
		assertEquals(360, app.getSharedPreferences("SmartPit", 0).getInt("VersionCode", 0));
		SmartPitMainActivity list = open(SmartPitMainActivity.class, next(guide));
		waitUntil(() -> texts(list).contains("第二人民医院"));
		assertTrue(texts(list).containsAll(Arrays.asList("演示医院", "第二人民医院")));
	}

	@Test
	public void pickedHospitalOpensHomeWithItsMenu() {
		SmartPitMainActivity list = open(SmartPitMainActivity.class, null);
		waitUntil(() -> texts(list).contains("第二人民医院"));
		ListView hospitals = find(list.getWindow().getDecorView(), ListView.class);
		hospitals.performItemClick(hospitals.getChildAt(1), 1, 1);
		assertEquals("1002", app.getSettings().getConfigValue("tenantid"));
		HospMainActivity home = open(HospMainActivity.class, next(list));
		waitUntil(() -> home.menuItems.size() == 3);
		assertEquals(Arrays.asList("HospInfo", "Dept", "Booking"), tags(home));
		assertTrue(texts(home).containsAll(Arrays.asList("第二人民医院", "医院介绍", "科室介绍", "预约挂号")));
	}

	@Test
	public void laterStartGoesThroughSplashToHome() {
		app.getSharedPreferences("SmartPit", 0).edit().putInt("VersionCode", 360).commit();
		chooseHospital("1001", "演示医院");
		LoginActivity login = open(LoginActivity.class, null);
		WelComeActivity splash = open(WelComeActivity.class, next(login));
		waitUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(count("MD_Doctor") > 0);
		HospMainActivity home = open(HospMainActivity.class, next(splash));
		waitUntil(() -> home.menuItems.size() == 10);
	}

	@Test
	public void offeredUpdateShowsUpdateDialog() throws Exception {
		server.add("AppUpdate", new JSONObject().put("AppCode", "MobPIT").put("Build", 361).put("Version", "3.6")
				.put("Memo", "修正若干问题").put("DownloadPath", "Update/SmartPIT.apk"));
		chooseHospital("1001", "演示医院");
		WelComeActivity splash = open(WelComeActivity.class, null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本3.6.361,是否更新?", Shadows.shadowOf(dialog).getTitle().toString());
		assertEquals("修正若干问题", Shadows.shadowOf(dialog).getMessage().toString());
		assertNull(next(splash));
	}

	@Test
	public void serverDownShowsErrorOnListAndHome() {
		server.stop();
		SmartPitMainActivity list = open(SmartPitMainActivity.class, null);
		waitUntil(() -> String.join("", texts(list)).contains("网络不给力"));
		chooseHospital("1001", "演示医院");
		WelComeActivity splash = open(WelComeActivity.class, null);
		waitUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		Intent toHome = next(splash);
		assertTrue(toHome.getBooleanExtra("LoadBasic", false));
		HospMainActivity home = open(HospMainActivity.class, toHome);
		waitUntil(() -> String.join("", texts(home)).contains("网络不给力"));
		assertTrue(home.menuItems.isEmpty());
	}

	@Test
	public void menuItemsAndButtonsOpenTheirScreens() {
		HospMainActivity home = openHome();
		waitUntil(() -> home.menuItems.size() == 10);
		GridView grid = (GridView) home.findViewById(R.id.main_page_slideview);
		Class<?>[] expected = { HospInfoActivity.class, SmartMainActivity.class, DeptListActivity.class,
				DoctorListActivity.class, ScheduleMainActivity.class, UserLoginActivity.class, LibMainActivity.class,
				UserLoginActivity.class, BBSListActivity.class, PriceListActivity.class };
		for (int i = 0; i < expected.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(tags(home).get(i), expected[i].getName(), next(home).getComponent().getClassName());
		}
		home.loginButton.performClick();
		assertEquals("AccountList", next(home).getStringExtra("From"));
		home.backView.performClick();
		assertEquals("确认要退出吗?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		app.setLoggedIn(true);
		home.loginButton.performClick();
		assertEquals(UserAccountListActivity.class.getName(), next(home).getComponent().getClassName());
		grid.performItemClick(null, 5, 5);
		assertEquals(PersonActivity.class.getName(), next(home).getComponent().getClassName());
		grid.performItemClick(null, 7, 7);
		assertEquals(DocSheetListActivity.class.getName(), next(home).getComponent().getClassName());
		home.findViewById(R.id.main_page_more).performClick();
		assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
		home.okButton.performClick();
		assertEquals(SmartPitMainActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void newMessageCheckFillsTheBadge() {
		HospMainActivity home = openHome();
		TextView badge = (TextView) home.viewFinder.getView("TXT_BAG").getTag();
		int before = Integer.parseInt(badge.getText().toString());
		// The poller's tick, as AppNotifier sends it.
		app.getNavigator().dispatch(new BusMessage(183, "HospMain_ExitApp", ""));
		// The seed's two public notices (the others are addressed to a user, who is not logged in).
		waitUntil(() -> Integer.parseInt(badge.getText().toString()) == before + 2);
		assertEquals(2, count("msgdata"));
	}

	@Test
	public void hiddenCodeOnHospitalListOpensPlatformChooser() {
		SmartPitMainActivity list = open(SmartPitMainActivity.class, null);
		list.titleView.performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("1234");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertNull(next(list));
		list.titleView.performLongClick();
		list.captchaInput.setText("159357");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		Intent chooser = next(list);
		assertEquals(ChoiceTenantActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals("1", chooser.getStringExtra("platformsvr"));
	}

	@Test
	public void techDetailAsksTheHospital() {
		chooseHospital("1001", "演示医院");
		Intent intent = new Intent(app, TechDetailActivity.class).putExtra("ID", "T1").putExtra("ItemType", "1").putExtra("Name", "无痛胃镜");
		TechDetailActivity detail = open(TechDetailActivity.class, intent);
		assertTrue(texts(detail).contains("无痛胃镜"));
		waitUntil(() -> !detail.progressDialog.isShowing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); // no warning came after it
	}

	/** The colour of a guide page dot. */
	private static int dot(GuideActivity guide, int id) {
		return ((BitmapDrawable) ((ImageView) guide.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static List<String> tags(HospMainActivity home) {
		List<String> tags = new ArrayList<String>();
		for (Object item : home.menuItems) {
			tags.add((String) ((Map) item).get("tag"));
		}
		return tags;
	}

	/** The visible texts of the screen, trimmed. */
	static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
