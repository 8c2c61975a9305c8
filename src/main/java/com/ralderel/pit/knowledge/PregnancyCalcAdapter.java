/*
 * Binds pregnancy-stage rows from a JSON array into list items. Each item's tag holds a View
 * array: two text views filled from the first two from-keys and an image view filled from the
 * third. Relative image URLs are prefixed with webRoot. The URL is then passed to the activity's
 * image loader along with a cache path under imagePath. A row whose EndWeek has already passed
 * gets the lightblue_lbl background, and any other row is set back to white.
 */
package com.ralderel.pit.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pitcqflzx.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class PregnancyCalcAdapter extends JsonAdapter {
	final PregnancyCalcActivity activity;

	public PregnancyCalcAdapter(PregnancyCalcActivity activity, Context context,
			int layout, JSONArray array, String[] from, int[] to) {
		super(context, layout, array, from, to);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, JSONObject json,
			int position) {
		View[] holder = (View[]) view.getTag();
		((TextView) holder[0]).setText(json
				.optString(this.fromKeys[0]));
		((TextView) holder[1]).setText(json
				.optString(this.fromKeys[1]));
		// Stays null when the URL is empty, so the image view is cleared of any picture a recycled
		// row still shows.
		Drawable logo = null;
		String url = json.optString(this.fromKeys[2]);
		if (!AppUtils.isNullOrEmpty(url)) {
			// Relative paths are prefixed with webRoot.
			if (!url.startsWith("http")) {
				url = this.activity.webRoot + url;
			}

			// Tagging the image view with its URL lets a later tag lookup in the list find this
			// exact view.
			holder[2].setTag(url);
			// cache file name: the part between the last "/" and the last "."
			int slashIndex = url.lastIndexOf("/");
			int dotIndex = url.lastIndexOf(".");
			String fileName = null;
			// The dot must follow the slash: for "img.v2/pic" the last dot comes before the last
			// slash, so fileName stays null.
			if (slashIndex != -1 && dotIndex > slashIndex) {
				fileName = url.substring(slashIndex + 1, dotIndex);
			}
			logo = this.activity.imageLoader.loadDrawable(this.activity,
					url, url, this.activity.imagePath + fileName, 150, 150, true,
					this.activity.dateListener);
		}
		((ImageView) holder[2]).setImageDrawable(logo);
		// Weeks already passed are shaded. EndWeek 12 is 84 days, so that row is shaded once
		// elapsedDays exceeds 84.
		if (json.optInt("EndWeek") * 7 < this.activity.elapsedDays)
			view.setBackgroundColor(this.activity.getResources().getColor(
					R.color.lightblue_lbl));
		else
			view.setBackgroundColor(Color.WHITE);
	}
}
