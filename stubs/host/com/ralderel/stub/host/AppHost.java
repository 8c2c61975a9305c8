// Stands in for the device and its user for the README's start command: starts the stand-in server on
// 127.0.0.1:8100 (the address res/values/app_strings.xml market_platform names), starts the app's launcher under
// Robolectric, follows the screens the app opens by itself (tapping the guide's start button and the first hospital,
// as a user would) and prints each screen's visible text, saving a picture of it under target/screens/.
package com.ralderel.stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {
	private final File out = new File("target/screens");

	@Test
	public void run() throws Exception {
		HospitalServer server = new HospitalServer(8100);
		out.mkdirs();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (int n = 1; intent != null && n <= 10; n++) {
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
				Activity screen = controller.get();
				settle(screen);
				show(screen, n);
				intent = Shadows.shadowOf(screen).getNextStartedActivity();
				if (intent == null && !(screen instanceof HospMainActivity)) {
					intent = actAsUser(screen);
				}
				controller.pause().stop();
				if (screen.isFinishing()) {
					controller.destroy();
				}
			}
		} finally {
			server.stop();
		}
	}

	/** What a user does where the app waits for one: start after the guide, pick the first hospital. */
	private Intent actAsUser(Activity screen) {
		ViewPager guide = (ViewPager) screen.findViewById(R.id.guide_viewpager);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			ShadowLooper.idleMainLooper();
			for (View button : views(screen.getWindow().getDecorView())) {
				if (button.getId() == R.id.guide_detail_btn && button.isShown()) {
					System.out.println("  [tap] " + ((TextView) button).getText());
					button.performClick();
					break;
				}
			}
		}
		for (View view : views(screen.getWindow().getDecorView())) {
			if (view instanceof ListView && view.isShown() && ((ListView) view).getChildCount() > 0) {
				View first = ((ListView) view).getChildAt(0);
				System.out.println("  [tap] " + String.join(" ", texts(first)));
				((ListView) view).performItemClick(first, 0, 0);
				break;
			}
		}
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}

	/** Runs the main looper until the screen starts another one, or its text has not changed for 2 s with no progress showing. */
	private static void settle(Activity screen) throws InterruptedException {
		String last = null;
		long since = System.currentTimeMillis();
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			if (Shadows.shadowOf(screen).peekNextStartedActivity() != null) {
				return;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			String now = String.join("|", texts(screen.getWindow().getDecorView()))
					+ (dialog != null && dialog.isShowing() ? dialog.toString() : "");
			if (!now.equals(last)) {
				last = now;
				since = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - since > 2000
					&& !(dialog instanceof android.app.ProgressDialog && dialog.isShowing())) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private void show(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + n + " " + screen.getClass().getSimpleName());
		System.out.println("  " + String.join(" | ", texts(root)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(out, String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("  picture: " + file.getPath());
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(root)) {
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().length() > 0) {
				texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
			}
		}
		return texts;
	}

	private static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) all.get(i);
				for (int k = 0; k < group.getChildCount(); k++) {
					all.add(group.getChildAt(k));
				}
			}
		}
		return all;
	}
}
