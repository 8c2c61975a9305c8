/*
 * Builds notifications and posts them through the system NotificationManager. It uses
 * Notification.Builder on API 11 and above, and the older constructor with setLatestEventInfo
 * below that. A single instance keeps the context from the first getInstance call, and later
 * contexts are ignored. It numbers each notification it posts, and buildNotification only creates
 * the object; show must be called to display it.
 */
package com.ralderel.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class NotificationHelper {
	private static volatile NotificationHelper instance = null;  
		
	private NotificationManager manager;	
	/**
	 * Last id used; it starts at 0, so the first notification gets id 1.
	 */
	private int notificationId = 0;
	private Context context;
	
	private NotificationHelper(Context context) {
		this.context = context;
		manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
	}
	public static NotificationHelper getInstance(Context context) {
	     if (instance == null) {  
	         synchronized (NotificationHelper.class) {  
	       	     if (instance == null) {  
	       		     instance = new NotificationHelper(context);  
	       	     }  
	         }  
	     }  
	     return instance;  
	}
	
	public final int show(Notification notification) {
		// The pre-increment gives each call a new id, so successive calls post separate
		// notifications instead of replacing one; the returned id identifies the posted
		// notification.
		manager.notify(++notificationId, notification);
		return notificationId;
	}
	
	/**
	 * 构建一个通知
	 * @param smallIconId	状态栏图标
	 * @param title			通知标题
	 * @param text			通知内容
	 * @param ticker		在状态栏流动文字
	 * @param when			通知生成时间
	 * @param contentIntent	通知被点启动的 Intent
	 * @return				返回通知
	 */
	public final Notification buildNotification(int smallIconId, String title, String text, String ticker, long when, PendingIntent contentIntent) {
		Notification noti = null;
        // Build.VERSION.SDK is a string and is parsed here; HONEYCOMB is API level 11, the first
        // level with Notification.Builder.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {  
        	// The large icon is decoded from the same resource as the small icon.
        	Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), smallIconId);
        	
        	Notification.Builder builder = new Notification.Builder(context)  
            	.setContentTitle(title)
            	.setContentText(text)
            	.setTicker(ticker)
            	.setWhen(when)
            	.setAutoCancel(true)
            	.setOnlyAlertOnce(true)
            	.setSmallIcon(smallIconId)
            	.setLargeIcon(largeIcon)
            	.setContentIntent(contentIntent);
        	noti = builder.getNotification();
        	// Assigning defaults after building turns on the default sound and lights for this
        	// notification.
        	noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        }  
        else {  
        	noti = new Notification(smallIconId, ticker, when);
        	
        	noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        	// Without the builder, auto-cancel and alert-once are set as flag bits, matching the
        	// builder path.
        	noti.flags |= Notification.FLAG_AUTO_CANCEL;
        	noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        	
        	noti.setLatestEventInfo(context, title, ticker, contentIntent);
        }
        
        return noti;
	}
}
