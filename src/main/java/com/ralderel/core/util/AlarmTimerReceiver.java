/*
 * Handles the alarm broadcasts set up by AppTimer's alarm mode. It finds the timer by the ReqCode
 * extra in AppTimer.timers and, when the AlarmType extra equals that timer's tag, posts message 1
 * to the timer's handler. When no timer is registered under that code, it cancels the alarm for
 * the code so it stops repeating.
 */
package com.ralderel.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class AlarmTimerReceiver extends BroadcastReceiver{
	
	/**
	 * 傳入Intent中包含了ReqCode與AlarmType
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(AppTimer.alarmAction)){
			int reqCode = intent.getIntExtra("ReqCode", -1);
			String alarmType = intent.getStringExtra("AlarmType");
			AppTimer obj = (AppTimer)AppTimer.timers.get(reqCode);
			android.util.Log.d("AppTimer", "AlarmTimerReceiver:" + reqCode + "," + alarmType + "," + (obj == null ? "is null":"is valid"));
			if (obj != null){
				if (!TextUtils.isEmpty(alarmType) && alarmType.equals(obj.getTag())){
					// The receiver is registered with priority 1000, so for an ordered broadcast
					// this keeps lower-priority receivers from getting it.
					abortBroadcast();
					obj.handler.sendMessage(obj.handler.obtainMessage(1));
				}else{
					android.util.Log.d("AppTimer", "bad action appTimer Received");
				}								
			}else{
				// This intent carries no extras, but PendingIntent matching ignores extras, so the
				// same action and request code find the alarm made in AppTimer.start.
				PendingIntent pending = PendingIntent.getBroadcast(context, reqCode, new Intent(AppTimer.alarmAction), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				if (pending != null){
					AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					alarm.cancel(pending);
				}
			}
		}
	} 
}
