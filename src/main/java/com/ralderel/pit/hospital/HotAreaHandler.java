/*
 * Turns a message with what 100 and a DataRecord payload into a new HotMapDetailActivity opened
 * from the stored activity, carrying the record as the "HotArea" extra.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralderel.ui.DataRecord;

final class HotAreaHandler extends Handler {

	final HotMapDetailActivity hotMapActivity;
	
	HotAreaHandler(HotMapDetailActivity hotMapActivity){
		this.hotMapActivity = hotMapActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		// Messages that arrive once the activity is finishing are skipped.
		if(hotMapActivity.isFinishing())
			return;
		
		if (msg.what == 100 && msg.obj != null) {

			DataRecord hotArea = (DataRecord)msg.obj;

			Intent intent = new Intent(hotMapActivity, HotMapDetailActivity.class);
			intent.putExtra("HotArea", hotArea);

			hotMapActivity.startActivity(intent);
		}
	}
}
