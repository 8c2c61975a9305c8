/*
 * Handles bind-screen results on the handler's thread: bind responses, query responses and wrapped
 * errors, each arriving as a Message whose what is a request code or 2. Every message first hides
 * the progress indicator. Then it shows a warning, runs the next success step, or shows the error
 * in the form its type calls for. Once the activity is finishing, messages are ignored.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

final class PatBindHandler extends Handler {
	
	final PatBindActivity activity;
	
	PatBindHandler(PatBindActivity activity){
		super();
		this.activity = activity;
	}

	@Override
    public final void handleMessage(Message msg) {
    	if(!activity.isFinishing()){
    		activity.hideProgress();
    		if(msg.what == activity.bindRequestCode){
    			if(msg.obj != null){
	    			ServerResponse resp = (ServerResponse)msg.obj;
	    			// A ret of 0 marks failure, and the server's own message is shown.
	    			if(resp.getRet() == 0){
	    				AlertDialogs.createWarningDialog(activity, resp.getMsg()).show();
	    			}
	    			else{     	    				
	    				activity.onBindSuccess();
	    			}
    			}
    		}
    		else if(msg.what == activity.queryRequestCode){
    			if(msg.obj != null){
    				ServerResponse resp = (ServerResponse)msg.obj;
	    			if(resp.getRet() == 0){
	    				// A failed query shows a fixed message rather than the server's.
	    				AlertDialogs.createWarningDialog(activity, "绑定失败！").show();
	    			}
	    			else{
	    				String tag = "PatBind";
	    				// Stores the rows and the LastTime value found under the PatBind tag, then
	    				// runs the query success step.
	    				activity.bindManager.savePatBind(resp.getDataRows(tag), resp.getString(tag, "LastTime"));
	    				PatBindActivity.onQuerySuccess(activity);
	    			}
    			}
    		}
    		else if (msg.what == 2 && msg.obj != null){
    			// what == 2 carries an ErrorInfo from the error callback
    			ErrorInfo respError = (ErrorInfo)msg.obj;
    			// Only ALERT, PROMPT and HINT are displayed. Any other type is ignored.
    			if(respError.getType() == MessageType.ALERT){
    				AlertDialogs.createWarningDialog(activity, respError.getMessage()).show();
    			}
    			else if(respError.getType() == MessageType.PROMPT){
    				AlertDialogs.createHintDialog(activity, respError.getMessage()).show();
    			}
    			else if(respError.getType() == MessageType.HINT){
    				AlertDialogs.showToast(activity, respError.getMessage());
    			}
    		}
    	}
    }

}
