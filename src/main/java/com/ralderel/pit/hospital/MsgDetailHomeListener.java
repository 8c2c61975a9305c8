/*
 * Home button handler: starts HospMainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity
 * is already in the task, the screens above it, this one included, are cleared.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class MsgDetailHomeListener implements View.OnClickListener {

	final MsgDetailActivity msgDetailActivity;
	
	MsgDetailHomeListener(MsgDetailActivity msgDetailActivity){
		this.msgDetailActivity = msgDetailActivity;
	}
	
	@Override
	public final void onClick(View v) {				
		Intent intent = new Intent(msgDetailActivity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		msgDetailActivity.startActivity(intent);
	}
}
