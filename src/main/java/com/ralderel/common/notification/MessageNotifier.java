/*
 * Does two jobs for the app. It shows or cancels one status-bar notification that carries an
 * unread-message count. It also routes messages to Android Handlers registered under string ids.
 * Subclasses supply the Intent that the notification opens. The handler map is shared by register,
 * unregister, dispatch, postMessage and both broadcast methods. Messages for ids that are not
 * registered are silently dropped.
 */
package com.ralderel.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.response.BusMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class MessageNotifier
{
    /**
     * A fixed id, so each notify replaces the earlier notification rather than stacking a new one.
     */
    protected int notificationId = 1401;

    /** API 26+ shows a notification only through a channel. */
    private static final String CHANNEL_ID = "messages";

    private int lastCount = 0;

    private HashMap queue;

    private NotificationManager manager;

    private HashMap handlers;

    protected BaseGlobal global;

    public MessageNotifier(BaseGlobal global)
    {
        handlers = new HashMap();
        queue = new HashMap();
        this.global = global;
    }

    private NotificationManager getManager()
    {
        // The manager and the channel are created once, on first use, and the channel is named
        // after the app flavor.
        if (manager == null)
        {
            manager = (NotificationManager) global.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    global.getAppFlavor(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    abstract public Intent createIntent();

    public final void clearHandlers()
    {
        handlers.clear();
    }

    public final void setUnreadCount(int count,boolean vibrate)
    {
        // Repeating the same count does no work, so the notification is not rebuilt or re-alerted.
        if (count == lastCount)
            return;
        if (count > 0)
        {
            Intent intent = createIntent();

            int iconId = 0;

            try
            {
                // If the icon lookup fails, the icon id stays 0.
                iconId = global.getPackageManager().getPackageInfo(
                        global.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
            }
            catch (Exception ex)
            {
            }
            Notification.Builder notification = new Notification.Builder(
                    global.getApplicationContext(), CHANNEL_ID).setSmallIcon(iconId)
                    .setTicker("您有消息未处理").setWhen(System.currentTimeMillis());
            notification.setNumber(count);
            
            if(vibrate)
            notification.setDefaults(Notification.DEFAULT_ALL);
            else
                notification.setDefaults(0);

            // Request code 0, so a matching existing PendingIntent is reused. API 31+ requires
            // FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    global.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notification.setContentTitle(global.getAppFlavor())
                        .setContentText("您有消息未处理").setContentIntent(contentIntent);
            this.getManager().notify(notificationId, notification.build());
        }
        else
        {
            lastCount = -1;
            this.getManager().cancel(notificationId);
        }
        lastCount = count;
    }

    public final void dispatch(BusMessage message)
    {
        if (handlers.containsKey(message.handlerId))
        {
            Handler h = (Handler) handlers.get(message.handlerId);
            // The message type becomes the Message's what field, and the whole BusMessage becomes
            // its obj.
            h.sendMessage(h.obtainMessage(message.type, message));
        }
    }

    public final void unregister(String id)
    {
        if (handlers.containsKey(id))
            handlers.remove(id);
    }

    public final void postMessage(String handlerId, int eventType, int count,
            String msg)
    {
        if (handlers.containsKey(handlerId))
        {
            Handler h = (Handler) handlers.get(handlerId);
            // what is eventType, arg1 is the count, arg2 is 0, and obj is the text.
            h.obtainMessage(eventType, count, 0, msg).sendToTarget();
        }
    }

    public final void register(String id, Handler handler)
    {
        // Any Handler already under this id is replaced, so each id maps to at most one Handler.
        this.unregister(id);
        handlers.put(id, handler);
    }

    public final void clearQueue()
    {
        queue.clear();
    }

    public final void broadcast(BusMessage m)
    {
        Collection handlersList = handlers.values();
        for (Iterator it = handlersList.iterator(); it.hasNext();)
        {
            Handler handler = (Handler) it.next();
            handler.sendMessage(handler.obtainMessage(m.type, m));
        }
    }

    public final void broadcastText(String text)
    {
        Collection handlersList = handlers.values();
        for (Iterator it = handlersList.iterator(); it.hasNext();)
        {
            Handler handler = (Handler) it.next();
            // Each registered Handler gets what 6, with the text as obj.
            handler.obtainMessage(6, 0, 0, text).sendToTarget();
        }
    }

}
