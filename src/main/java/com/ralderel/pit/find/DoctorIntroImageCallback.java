/*
 * Receives the doctor photo when the image loader finishes and sets it on the detail ImageView if
 * both the image and the view exist. It hides the progress indicator in every case, including a
 * null image.
 */
package com.ralderel.pit.find;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ImageLoadCallback;

final class DoctorIntroImageCallback implements ImageLoadCallback {
	final DoctorIntroduceActivity activity;
	DoctorIntroImageCallback(DoctorIntroduceActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void onLoaded(String key, String hash, Object image) {
		if (image!=null){
			View img = activity.findViewById(R.id.doctordetail_img);
			if (img!=null){
				((ImageView)img).setImageDrawable((Drawable)image);		
			}
		}
		activity.hideProgress();
	}	
}
