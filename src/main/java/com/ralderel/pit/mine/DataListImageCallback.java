/*
 * Applies a photo that loaded asynchronously to the list row whose view carries the matching tag.
 */
package com.ralderel.pit.mine;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.util.ImageLoadCallback;

final class DataListImageCallback implements ImageLoadCallback {
	
	final DataListActivity activity;
	
	DataListImageCallback(DataListActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onLoaded(String url, String id, Object drawable) {
		if(drawable != null){
			// The id is matched against view tags in the list. If the row was scrolled away or
			// rebound to another photo, no view matches and the drawable is dropped.
			View view = activity.listView.findViewWithTag(id);
			if(view != null){
				ImageView imageView = (ImageView)view;
				imageView.setImageDrawable((Drawable)drawable);
			}
		}
	}	
}
