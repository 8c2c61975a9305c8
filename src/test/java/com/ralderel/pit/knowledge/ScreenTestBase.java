package com.ralderel.pit.knowledge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pitcqflzx.R;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Screens hosting other screens, and pages loading in the background. */
public abstract class ScreenTestBase extends AppTestBase {
	/** The screen a bottom-tab host shows under tag (Robolectric's TabHost only keeps the intent). */
	protected <T extends Activity> T tab(ActivityGroup host, String tag, Class<T> type) {
		ShadowTabHost tabs = Shadow.extract(host.findViewById(R.id.tabbottom_host));
		Intent intent = Shadows.shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T page = open(type, intent);
		Shadows.shadowOf(page).setParent(host);
		return page;
	}

	/** A page of a top-tab host, started by the host itself. */
	protected static Activity page(TopTabHostActivity host, String id) {
		LocalActivityManager pages = ReflectionHelpers.getField(host, "activityManager");
		Activity page = pages.getActivity(id);
		Shadows.shadowOf(page).setParent(host);
		return page;
	}

	protected static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Types the keyword, presses search and waits for the list. */
	protected static void search(BaseQryActivity list, String keyword) {
		waitUntil(() -> list.rows != null); // the list's own first load answers before the search is sent
		list.queryInput.setText(keyword);
		list.queryButton.performClick();
		waitUntil(() -> list.rows != null);
	}

	/** Waits until the page's web view shows the text. */
	protected static void waitFor(Activity page, int webId, String text) {
		WebView view = (WebView) page.findViewById(webId);
		waitUntil(() -> Shadows.shadowOf(view).getLastLoadDataWithBaseURL() != null && html(view).contains(text));
	}

	protected static String html(WebView view) {
		return Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
	}
}
