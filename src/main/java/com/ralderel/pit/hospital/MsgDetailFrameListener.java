/*
 * Content callback for MsgDetailActivity that sets msgdetailpage as its layout, the one holding
 * the date and content text views it looks up.
 */
package com.ralderel.pit.hospital;

import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ContentViewInterface;

final class MsgDetailFrameListener implements ContentViewInterface {

	final MsgDetailActivity msgDetailActivity;
	
	MsgDetailFrameListener(MsgDetailActivity msgDetailActivity){
		this.msgDetailActivity = msgDetailActivity;
	}
	
	@Override
	public final void setupContentView(){
		msgDetailActivity.setContentView(R.layout.msgdetailpage);
	}
}
