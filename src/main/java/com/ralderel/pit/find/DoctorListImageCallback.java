/*
 * Delivers a loaded doctor photo to the list row whose ImageView is tagged with the hash value, so
 * the image lands only on a row currently tagged for it. A null image, or no view with that tag,
 * leaves the list unchanged.
 */
package com.ralderel.pit.find;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.util.ImageLoadCallback;

final class DoctorListImageCallback implements ImageLoadCallback {
	final DoctorListActivity activity;
	DoctorListImageCallback(DoctorListActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void onLoaded(String key, String hash, Object image) {
		if (image!=null){
			View img = activity.listView.findViewWithTag(hash);
			if (img!=null){
				((ImageView)img).setImageDrawable((Drawable)image);		
			}
		}
	}	
}
