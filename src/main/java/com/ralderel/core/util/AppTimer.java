/*
 * Abstract repeating timer whose subclasses implement onTick. start stops any earlier schedule and
 * then either runs a java.util.Timer at a fixed rate with a TimerTickTask (type 0), or sets a
 * repeating AlarmManager alarm that broadcasts alarmAction with the ReqCode and tag extras (types
 * 1 and 2). Alarm timers are kept in the static timers map by request code. One shared
 * AlarmTimerReceiver is registered when the first entry is added and unregistered when the map
 * empties, and it hands ticks to handler as message 1.
 */
package com.ralderel.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Timer;

/**
 *可用於定時服務用的計時器, 可使用Timer或AlarmManager, 定時執行onTick
 */
public abstract class AppTimer
{
	private  Timer timer;
	private int type;
	/**
	 * Request codes are requestSeed plus 1, 2 and so on; nextRequestCode raises the seed before
	 * returning it.
	 */
	private static int requestSeed = 0;
	/** 此處的全局變數值會不同 */ 
	static String alarmAction = "com.ralderel.apptimer.alarm";
	private Context context;
	/**
	 * Maps request code to AppTimer and holds only alarm-type timers; the receiver looks each
	 * timer up here.
	 */
	static SparseArray timers = new SparseArray();
	private static BroadcastReceiver alarmReceiver = new AlarmTimerReceiver();
	/**
	 * Receives message 1 from the receiver; stop removes any pending message 1.
	 */
	Handler handler = new TimerHandler(this);	
	public boolean running = false;
	private String tag;
	private PendingIntent pendingIntent = null;
	private int requestCode = -1;
	public static int TYPE_TIMER = 0;
	public static int TYPE_ALARM_WAKEUP = 1;
	public static int TYPE_ALARM = 2;	
	private long period;
	private long delay;
	
	static{
		// The seed is a random multiple of 10 from 0 to 990, e.g. 370 makes the first request code
		// 371.
		requestSeed = ((int)(Math.random()*100))*10;
	}
	
	protected final String getTag(){
		return tag;
	}
	
	public abstract void onTick();
	
	/** 預設間隔時間100ms,延時0 */
	public AppTimer(){
		this(100, 0);
	}

	/**
	 * 構造器,使用全局Timer
	 * @param period 間隔時間
	 * @param delay 延遲執行時間
	 */
	public AppTimer(long period, long delay){
		this(period, delay, TYPE_TIMER, null, "");
	}

	/**
	 * 構造器
	 * @param period 間隔時間
	 * @param delay 延遲執行時間
	 * @param type 類型,1:喚醒的AlarmManager, 2:不喚醒的AlarmManager,0:使用全局Timer
	 * @param context 若type=1,2時,則一定要傳入Context,未傳入時使用Timer
	 * @param tag AlarmManager的識別文字
	 */
	public AppTimer(long period, long delay, int type, Context context, String tag){
		this.period = period;
		this.delay = delay;
		this.type = type;
		this.context = context;
		// Without a Context an alarm cannot be set, so the type falls back to the Timer mode.
		if (context == null){
			this.type = 0;
		}
		this.tag = tag;
	}
	
	/**
	 * 還原靜態變數
	 */
	public static void reset(String tag){
		android.util.Log.d("AppTimer", "reset:size=" + timers.size());
		Context context = null;
		for (int i = timers.size() - 1; i >= 0; i--){
			AppTimer obj = (AppTimer)timers.valueAt(i);
			context = obj.context;
			obj.stop();
		}
		if (timers.size() > 0){			
			timers.clear();
			if (context != null){
				// With the map already cleared, the -1 key removes nothing, and the empty map
				// makes unregisterReceiver drop the shared receiver.
				unregisterReceiver(context, -1);				
			}
		}
		requestSeed = ((int)(Math.random()*100))*10;
		alarmAction = "com.ralderel.apptimer.alarm." + tag;
	}

	private synchronized int nextRequestCode(){
		return ++requestSeed;
	} 
	
	/**
	 * 啟動timer計時器
	 * @return 本物件
	 */
	public final synchronized AppTimer start(){
		// Stopping first keeps a restart from stacking a second schedule or alarm on the old one.
		stop();
		if (this.type > 0){
			int reqCode = nextRequestCode();
			requestCode = reqCode;
			// An empty tag becomes "apptimer:" plus the code, e.g. "apptimer:371". Later restarts
			// keep it because it is no longer empty.
			if (TextUtils.isEmpty(tag)){
				tag = "apptimer:" + reqCode; 
			}
			try{
				Intent intent = new Intent(alarmAction);
				intent.putExtra("AlarmType", tag);
				intent.putExtra("ReqCode", reqCode);
				pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// The alarm first fires delay ms from now on the elapsed-realtime clock and then
				// repeats every period ms.
				long triggerAtTime = SystemClock.elapsedRealtime() + delay;
				AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);				
				if (type == 1){
					alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, period, pendingIntent);
				}else{
					alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, period, pendingIntent);
				}
				registReceiver(context, reqCode, this);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			if (timer == null){
				timer = new Timer();
			}			
			// A cancelled Timer cannot schedule again, which is why stop sets timer to null and
			// this branch creates a new one.
			timer.scheduleAtFixedRate(new TimerTickTask(this), delay, period);							
		}
		running = true;
		return this;	
	}
	
	public final void stop(){		
		if (type > 0){
			// The alarm is cleaned up only for a running timer; start always leaves tag non-empty
			// for alarm types.
			if (running && !TextUtils.isEmpty(tag)){
				try {
					unregisterReceiver(context, requestCode);
					if (pendingIntent != null){
						AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
						alarm.cancel(pendingIntent);
					}
					pendingIntent = null;
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		}else{
			if (timer != null){
				timer.cancel();
			}
		}		
		running = false;
		timer = null;		
		handler.removeMessages(1);
	}
		
	/**
	 * Removes this timer's entry and unregisters the shared receiver only once no alarm timer is
	 * left. Failures, such as the receiver not being registered, are logged and swallowed.
	 */
	private static void unregisterReceiver(Context context, int reqCode){
		timers.remove(reqCode);
		android.util.Log.d("AppTimer", "unregisterReceiver:size=" + timers.size() + ",reqCode=" + reqCode);
		if (timers.size() == 0){
			try{
				context.unregisterReceiver(alarmReceiver);
			}catch(Exception ex){
				android.util.Log.i("AppTimer", "unregisterReceiver:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
	
	private static void registReceiver(Context context, int requestCode, AppTimer obj){
		android.util.Log.d("AppTimer", "registReceiver:size=" + timers.size() + ",reqCode=" + requestCode);
		// The size is checked before the put below, so registration happens only for the first
		// alarm timer.
		if (timers.size() == 0){
			IntentFilter filter = new IntentFilter();
			filter.addAction(alarmAction);
			filter.setPriority(1000);
			try{
				// API 34+ requires the exported flag for a receiver registered at run time.
				if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else context.registerReceiver(alarmReceiver, filter);
			}catch(Exception ex){
				android.util.Log.i("AppTimer", "register error:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
		timers.put(requestCode, obj);
	}
}
