package com.ralderel.pit.mine;

import android.view.View;

final class PatBindClickListener implements View.OnClickListener {
	
	final PatBindActivity activity;
	
	PatBindClickListener(PatBindActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// When bound, submit unbinds, performs and refreshes at once. Otherwise it only requests a
		// bind.
		if(view == activity.submitButton){
			if(activity.bound){
				activity.requestUnbind();
				activity.perform();
				activity.refreshViews();
			}
			else{
				activity.requestBind();
			}
		}
		else if(view == activity.okButton){
			// okButton shows help instead of confirming anything.
			PatBindActivity.showHelp(activity);
		}
	}

}
