package com.ralderel.pit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.util.DataLoader;
import com.ralderel.util.NotificationHelper;
import com.ralderel.stub.server.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in server on a free port and points the app's settings at it.
 */
public abstract class AppTestBase {
	protected HospitalServer server;
	protected AppGlobal app;

	@Before
	public void startServer() throws Exception {
		// DataLoader and NotificationHelper keep the first context they are given (one per process on a device).
		ReflectionHelpers.setStaticField(DataLoader.class, "instance", null);
		ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
		// LocalActivityManager (tab pages) launches through ActivityThread, whose SDK-sandbox check needs a package
		// manager call Robolectric lacks: the check is switched off as on devices without it.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		CommonConfig.loggedIn = false; // statics outlive the application between tests; a fresh start is logged out
		CommonConfig.tenantId = "0"; // as in a new process: no hospital chosen yet
		server = new HospitalServer(0);
		app = (AppGlobal) RuntimeEnvironment.getApplication();
		app.getSettings().setConfig("PlatformName", "test");
		app.getSettings().setConfig("PlatformUrl", server.getBaseUrl());
		app.getDataManager().setUrls(server.getBaseUrl(), "");
	}

	@After
	public void stopServer() throws InterruptedException {
		// replies still under way are handled in the test that asked for them, not in the next test's start
		for (int i = 0; i < 3; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// the test's windows close, so a later reply that touches one of their views lays nothing out in the next test
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		ShadowLooper.idleMainLooper();
		server.stop();
	}

	/** Stores the hospital as the hospital list does when one is tapped. */
	protected void chooseHospital(String tenantId, String name) {
		app.getSettings().setConfig("tenantid", tenantId);
		app.getSettings().setConfig("tenantname", name);
		app.getSettings().setConfig("tenantaddr", server.tenantUrl(tenantId));
		app.getSettings().setConfig("tenantaddr2", "");
		app.getDataManager().setTenantUrls(server.tenantUrl(tenantId), "");
		CommonConfig.tenantId = tenantId;
		CommonConfig.tenantName = name;
	}

	/** Chooses hospital 1001 and opens the home screen, which syncs the hospital's data. */
	protected HospMainActivity openHome() {
		chooseHospital("1001", "演示医院");
		Intent intent = new Intent(app, HospMainActivity.class).putExtra("LoadBasic", true);
		HospMainActivity home = Robolectric.buildActivity(HospMainActivity.class, intent).setup().get();
		waitUntil(() -> count("MD_Dept") > 0);
		return home;
	}

	protected int count(String table) {
		Cursor c = app.getLocalStorage().getReadableDatabase().rawQuery("select count(*) from " + table, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent);
		return controller.setup().get();
	}

	/** The screen the activity started last, or null. */
	protected static Intent next(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** A finger drag from the middle of the list by dy (a multiple of 50; up when negative), then the main looper runs. */
	protected static void drag(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = list.getHeight() / 2, end = y + dy;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (; y != end; y += Integer.signum(dy) * 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, for background requests to finish. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}
}
