package com.ralderel.core.xmpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

public class SMSService extends Service {
	public static boolean debugEnabled = false;
	public static boolean running = false;
	private final IBinder binder;
	private static volatile ServiceHandler serviceHandler;
	private static volatile Looper looper;

	private static Handler handler;

	private static PowerManager powerManager;
	private static PowerManager.WakeLock wakeLock;

	private static XmppManager xmppManager;
	private static boolean active = false;
	private long threadId;

	protected static Looper getLooper() {
		return looper;
	}

	public static XmppManager getManager() {
		return xmppManager;
	}

	private static int getState() {
		int i;
		if (xmppManager == null) {
			i = XmppManager.DISCONNECTED;
		} else {
			i = xmppManager.getState();
		}
		return i;
	}

	private static void log(String message) {
		if (debugEnabled) {
			Log.d("CoreSMS", message);
		}
	}

	public SMSService() {
		this.binder = new LocalBinder(this);
		this.threadId = 0;
	}

	protected final void handleIntent(Intent intent, int startId) {
		if (xmppManager == null) {
			xmppManager = XmppManager.getInstance(this, true);
		}
		if (intent.getBooleanExtra("force", false) && intent.getBooleanExtra("disconnect", false)) {
			xmppManager.requestStateChange(XmppManager.DISCONNECTED);
		}
		if (Thread.currentThread().getId() == this.threadId) {
			String action = intent.getAction();
			int initialState = getState();
			log("handling action '" + action + "' while in state " + XmppManager.describeState(initialState));
			if ("com.ralderel.sms.action.Setting".equals(action)) {
				String setValue = intent.getStringExtra("XMPP_HOST");
				int setValue2 = intent.getIntExtra("XMPP_PORT", 5222);
				xmppManager.setServer(setValue, setValue2);
				String setValue3 = intent.getStringExtra("XMPP_USERNAME");
				String setValue4 = intent.getStringExtra("XMPP_PASSWORD");
				String setValue5 = intent.getStringExtra("XMPP_RESOUCE");
				xmppManager.setCredentials(setValue3, setValue4, setValue5);
				if (intent.hasExtra("XMPP_RECONNECT")) {
					xmppManager.setAutoReconnect(intent.getBooleanExtra("XMPP_RECONNECT", true));
				}
				if (intent.getBooleanExtra("XMPP_AUTOLOGIN", false)) {
					startService(new Intent("com.ralderel.sms.action.CONNECT", null, this, SMSService.class));
				}
			} else {
				if (action.equals("com.ralderel.sms.action.CONNECT")) {
					if (intent.getBooleanExtra("disconnect", false)) {
						xmppManager.requestStateChange(XmppManager.DISCONNECTED);
					}
					if (intent.hasExtra("XMPP_RECONNECT")) {
						xmppManager.setAutoReconnect(intent.getBooleanExtra("XMPP_RECONNECT", true));
					}
					xmppManager.requestStateChange(XmppManager.CONNECTED);
				} else if (action.equals("com.ralderel.sms.action.DISCONNECT")) {
					xmppManager.requestStateChange(XmppManager.DISCONNECTED);
				} else if (action.equals("com.ralderel.sms.action.TOGGLE")) {
					switch (initialState) {
							case XmppManager.DISCONNECTED:
							case XmppManager.DISCONNECTING:
								xmppManager.requestStateChange(XmppManager.CONNECTED);
								break;
							case XmppManager.CONNECTING:
							case XmppManager.CONNECTED:
							case XmppManager.WAITING_TO_CONNECT:
							case XmppManager.WAITING_FOR_NETWORK:
								xmppManager.requestStateChange(XmppManager.DISCONNECTED);
								break;
							default:
								throw new IllegalStateException("Unkown initialState while handlingcom.ralderel.sms.action.TOGGLE");
					}
				} else if (action.equals("com.ralderel.sms.action.NETWORK_STATUS_CHANGED")) {
					boolean networkChanged = intent.getBooleanExtra("networkChanged", false);
					boolean connectedOrConnecting = intent.getBooleanExtra("connectedOrConnecting", true);
					boolean connected = intent.getBooleanExtra("connected", true);
					log("NETWORK_CHANGED networkChanged=" + networkChanged + " connected=" + connected + " connectedOrConnecting=" + connectedOrConnecting + " state=" + XmppManager.describeState(initialState));
					if (!connectedOrConnecting && (initialState == XmppManager.CONNECTED || initialState == XmppManager.CONNECTING)) {
						xmppManager.requestStateChange(XmppManager.WAITING_FOR_NETWORK);
					} else if (connected && (initialState == XmppManager.WAITING_TO_CONNECT || initialState == XmppManager.WAITING_FOR_NETWORK)) {
						xmppManager.requestStateChange(XmppManager.CONNECTED);
					} else if (networkChanged && initialState == XmppManager.CONNECTED) {
						xmppManager.requestStateChange(XmppManager.DISCONNECTED);
						xmppManager.requestStateChange(XmppManager.CONNECTED);
					}
				}
				boolean listening;
				switch (getState()) {
						case XmppManager.DISCONNECTED:
							listening = false;
							break;
						case XmppManager.CONNECTING:
						case XmppManager.CONNECTED:
						case XmppManager.DISCONNECTING:
						case XmppManager.WAITING_TO_CONNECT:
						case XmppManager.WAITING_FOR_NETWORK:
							listening = true;
							break;
						default:
							throw new IllegalStateException("updateListeners found invalid  int: " + getState());
				}
				if (listening && !active) {
					active = true;
				} else if (!listening) {
					active = false;
				}
				if (action.equals("com.ralderel.sms.action.SEND")) {
					xmppManager.sendMessage(intent.getStringExtra("message"), intent.getStringExtra("to"), intent.getStringExtra("extMsg"));
				} else if (action.equals("com.ralderel.sms.action.XMPP.MESSAGE_RECEIVED")) {
					if (!wakeLock.isHeld()) {
						wakeLock.acquire();
					}
					log("received:" + intent.getStringExtra("message") + ",from:" + intent.getStringExtra("from"));
					wakeLock.release();
				} else if (action.equals("com.ralderel.sms.action.SMS_RECEIVED")) {
					wakeLock.acquire();
					log("com.ralderel.sms.action.SMS_RECEIVED: number=" + intent.getStringExtra("sender") + " message=" + intent.getStringExtra("message") + "notifySame=");
					wakeLock.release();
				} else if (!action.equals("com.ralderel.sms.action.XMPP.CONNECTION_CHANGED") && !action.equals("com.ralderel.sms.action.CONNECT") && !action.equals("com.ralderel.sms.action.DISCONNECT") && !action.equals("com.ralderel.sms.action.TOGGLE") && !action.equals("com.ralderel.sms.action.NETWORK_STATUS_CHANGED")) {
					log("Unexpected intent: " + action);
				}
				log("handled action '" + action + "' - state now: " + xmppManager.getStateName());
				if (getState() == XmppManager.DISCONNECTED) {
					boolean wasStopped = stopSelfResult(startId);
					if (wasStopped) {
						log("service is stopping because we are disconnected and no pending intents exist");
					} else {
						log("we are disconnected, but more pending intents to be delivered - service will not stop");
					}
				}
			}
		} else {
			throw new IllegalThreadStateException();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkConnectivityReceiver.register(this);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CoreSMS WakeLock");
		log("service create");
		HandlerThread thread = new HandlerThread("CoreSMS.Service");
		thread.start();
		this.threadId = thread.getId();
		looper = thread.getLooper();
		serviceHandler = new ServiceHandler(this, looper);
		handler = new Handler(looper);
		log("onCreate(): service thread created - IsRunning is set to true");
		running = true;
	}

	@Override
	public void onDestroy() {
		log("SMSService onDestroy(): IsRunning is set to false");
		running = false;
		if (xmppManager != null) {
			xmppManager.requestStateChange(XmppManager.DISCONNECTED);
			xmppManager = null;
		}
		looper.quit();
		super.onDestroy();
		log("SMSService onDestroy(): service destroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			if (Build.VERSION.SDK_INT < 9) {
				startService(new Intent("com.ralderel.sms.action.CONNECT"));
			} else {
				log("onStartCommand() null intent with Gingerbread or higher");
			}
		} else {
			log("onStartCommand(): Intent " + intent.getAction());
			String action2 = intent.getAction();
			if (action2 != null) {
				if ("com.ralderel.sms.action.BROADCAST_STATUS".equals(action2)) {
					int state = getState();
					XmppManager.broadcastStateChange(this, state, state);
				} else if (serviceHandler != null) {
					Message msg = serviceHandler.obtainMessage();
					msg.arg1 = startId;
					msg.obj = intent;
					serviceHandler.sendMessage(msg);
				} else {
					log("sendToServiceHandler() called with " + intent.getAction() + " when service handler is null");
				}
			}
		}
		return START_STICKY;
	}
}
