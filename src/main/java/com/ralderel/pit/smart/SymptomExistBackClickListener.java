/*
 * Back handler for the symptom list screen that returns the removed symptom codes to the caller,
 * then closes the screen with a reverse slide.
 */
package com.ralderel.pit.smart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralderel.pitcqflzx.R;

final class SymptomExistBackClickListener implements View.OnClickListener {
	final SmartSymptomExistActivity activity;
	SymptomExistBackClickListener (SmartSymptomExistActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
        // With no removals, no result is set, so the caller receives RESULT_CANCELED and no extra.
        if (!activity.selectedList.isEmpty()) {
        	Intent intent = new Intent();
    		intent.putStringArrayListExtra("removes", activity.selectedList);
    		activity.setResult(Activity.RESULT_OK, intent);
        }
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
