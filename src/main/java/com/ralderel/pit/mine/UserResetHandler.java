/*
 * Handles reset-screen results on the handler's thread. A reset response shows the server's
 * warning on failure, or a success toast followed by exiting the screen. Message code 2 shows an
 * ErrorInfo as a toast, warning or hint dialog according to its type. Every message hides the
 * progress indicator, and nothing happens once the activity is finishing.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

final class UserResetHandler extends Handler {
	
	final UserResetActivity activity;
	
	UserResetHandler(UserResetActivity activity){
		super();
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
    	if(!activity.isFinishing()){
    		activity.hideProgress();
	    	if(msg.what == activity.requestCode){
	    		ServerResponse resp = (ServerResponse)msg.obj;
	    		// A ret of 0 marks failure and shows the server's message.
	    		if(resp.getRet() == 0){
	    			AlertDialogs.createWarningDialog(activity, resp.getMsg()).show();
	    		}
	    		else{
	    			AlertDialogs.showToast(activity, "密码重置成功！");
	    			activity.exitActivity();
	    		}
	    	}
	    	else if (msg.what == 2 && msg.obj != null){
				// what == 2 carries an ErrorInfo from the error callback
				ErrorInfo respError = (ErrorInfo)msg.obj;
				// Only HINT, ALERT and PROMPT are displayed. Any other type is ignored.
				if(respError.getType() == MessageType.HINT){
					AlertDialogs.showToast(activity, respError.getMessage());
				}				
				else if(respError.getType() == MessageType.ALERT){
					AlertDialogs.createWarningDialog(activity, respError.getMessage()).show();
				}
				else if(respError.getType() == MessageType.PROMPT){
					AlertDialogs.createHintDialog(activity, respError.getMessage()).show();
				}
			}
    	}
    }
}
