/*
 * Puts a loaded drawable into the list's image view whose tag matches the given tag. A null image
 * leaves the list unchanged, and so does a missing view, as when that row now shows another URL.
 */
package com.ralderel.pit.knowledge;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.util.ImageLoadCallback;

final class PregnancyCalcImageCallback implements ImageLoadCallback {
	final PregnancyCalcActivity activity;

	PregnancyCalcImageCallback(PregnancyCalcActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(String imageUrl, String tag,
			Object imageObject) {
		if (imageObject != null) {
			View view = this.activity.listView.findViewWithTag(tag);
			if (view != null)
				((ImageView) view)
						.setImageDrawable((Drawable) imageObject);
		}
	}
}
