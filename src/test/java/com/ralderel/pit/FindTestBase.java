package com.ralderel.pit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralderel.pitcqflzx.R;

import java.io.ByteArrayOutputStream;
import java.util.Map;


/** Opens screens as the home grid and the screens themselves open them. */
public abstract class FindTestBase extends AppTestBase {
	/** Opens home, taps the menu entry tag and opens its screen. */
	protected Activity fromHome(String tag) throws Exception {
		HospMainActivity home = openHome();
		waitUntil(() -> !home.menuItems.isEmpty());
		for (int i = 0; i < home.menuItems.size(); i++) {
			if (tag.equals(((Map) home.menuItems.get(i)).get("tag"))) {
				((GridView) home.findViewById(R.id.main_page_slideview)).performItemClick(null, i, i);
				return follow(home);
			}
		}
		throw new AssertionError("no menu " + tag);
	}

	/** Waits for the list's load to end (its spinner gone). */
	protected static void loaded(BaseQryActivity list) {
		waitUntil(() -> list.findViewById(R.id.loadpage_prog).getVisibility() == View.GONE);
	}

	/** Types text into the list's query box, taps search and waits for the result. */
	protected static void search(BaseQryActivity list, String text) {
		loaded(list); // an earlier load answers before the search is sent
		list.queryInput.setText(text);
		list.queryButton.performClick();
		loaded(list);
	}

	/** The schedule cells of a week-schedule tab that hold a schedule (those taking taps). */
	protected static int scheduleCells(View view) {
		int n = view instanceof ImageView && view.hasOnClickListeners() ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += scheduleCells(((ViewGroup) view).getChildAt(i));
		}
		return n;
	}

	/** Serves D001's 90x120 photo. */
	protected void serveDoctorPhoto() throws java.io.IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.file("Images/doctor/D001.png", png.toByteArray());
	}

	/** Whether the view shows the served 90x120 photo (not the 56x56 blank portrait). */
	protected static boolean isPhoto(Object view) {
		return view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getHeight() == 120;
	}

	/** Opens the screen the activity started last. */
	@SuppressWarnings("unchecked")
	protected Activity follow(Activity from) throws Exception {
		Intent intent = next(from);
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}
}
