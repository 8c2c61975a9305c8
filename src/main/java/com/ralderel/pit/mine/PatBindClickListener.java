package com.ralderel.pit.mine;

import android.view.View;

final class PatBindClickListener implements View.OnClickListener {
	
	final PatBindActivity activity;
	
	PatBindClickListener(PatBindActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// When bound, submit unlocks the fields for a new binding, refilling and refreshing them at
		// once. Otherwise it requests a bind.
		if(view == activity.submitButton){
			if(activity.bound){
				activity.bound = false;
				activity.perform();
				activity.refreshViews();
			}
			else{
				activity.submitBind();
			}
		}
		else if(view == activity.okButton){
			// okButton ("扫一扫") starts the QR code scanner.
			activity.startScan();
		}
	}

}
