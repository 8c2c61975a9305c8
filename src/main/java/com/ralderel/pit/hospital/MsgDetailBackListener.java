/*
 * Back button handler for the message detail screen: a click simply finishes MsgDetailActivity.
 */
package com.ralderel.pit.hospital;

import android.view.View;

final class MsgDetailBackListener implements View.OnClickListener {

	final MsgDetailActivity msgDetailActivity;
	
	MsgDetailBackListener(MsgDetailActivity msgDetailActivity){
		this.msgDetailActivity = msgDetailActivity;
	}
	
	@Override
	public final void onClick(View v) {
		msgDetailActivity.finish();
	}
}
