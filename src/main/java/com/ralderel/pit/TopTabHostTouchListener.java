/*
 * Touch listener that passes every event to TopTabHostActivity.handleTouch. That method's return
 * value decides whether the event is consumed.
 */
package com.ralderel.pit;

import android.view.MotionEvent;
import android.view.View;

final class TopTabHostTouchListener implements View.OnTouchListener {
	
	final TopTabHostActivity activity;
	
	TopTabHostTouchListener(TopTabHostActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return this.activity.handleTouch(v, event);
	}

}
