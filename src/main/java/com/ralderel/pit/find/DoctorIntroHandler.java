/*
 * Handles messages on the doctor introduction activity's handler and passes the first DoctorDetail
 * row to showDoctor, or null when no usable data came back.
 */
package com.ralderel.pit.find;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class DoctorIntroHandler extends Handler {
	final DoctorIntroduceActivity activity;
	DoctorIntroHandler(DoctorIntroduceActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive once the activity is finishing are dropped, so a closing screen is
		// never updated.
		if (!activity.isFinishing()){
			if (msg.what==20){
				ServerResponse resp = msg.obj!=null?(ServerResponse)msg.obj:null;
				if (resp!=null && resp.getRet()!=0){
					JSONArray data = resp.getDataRows("DoctorDetail");
					if (data!=null && data.length()>0){
						JSONObject dctinfo = data.optJSONObject(0);
						activity.showDoctor(dctinfo);
						return;
					}
				}
				// A null response, a zero ret or an empty DoctorDetail set all reach this line.
				// Each re-posts code 2, so the empty case is drawn by the branch below.
				activity.handler.sendEmptyMessage(2);
			}
			else if (msg.what==2){
				activity.showDoctor(null);
			}
		}		
	}	
}
