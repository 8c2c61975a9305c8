/*
 * Refreshes the person screen's current tab when a message's code equals the activity's pageSize
 * value, unless the activity is finishing.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

final class PersonHandler extends Handler {
	
	final PersonActivity activity;

	PersonHandler(PersonActivity activity){
		super();
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
    	if(!activity.isFinishing()){
    		if(msg.what == activity.pageSize){
    			activity.refreshCurrentTab();
    		}
    	}
    }

}
