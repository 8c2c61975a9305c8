package com.ralderel.core.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;

@SuppressWarnings("rawtypes")
public class XmppManager {

	public static final int DISCONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int CONNECTED = 3;
	public static final int DISCONNECTING = 4;
	public static final int WAITING_TO_CONNECT = 5;
	public static final int WAITING_FOR_NETWORK = 6;
	public static final int CONNECT_ERROR = 7;
	public static final int TRY_RECONNECT = 8;
	public static boolean debug = false;
	private static final boolean assertionsOff = !XmppManager.class
			.desiredAssertionStatus();
	private static XmppManager instance = null;
	Context context;
	private Handler handler;
	private int state;
	private String host;
	private String username;
	private String password;
	private String resource;
	private int port;
	private int retryCount;
	private boolean autoReconnect;
	private int minRetryDelay;
	private int maxRetryDelay;
	private boolean listenIncoming;
	boolean onServiceThread;
	private static int connectCount = 0;
	private static int connectAttempts = 0;
	private Runnable reconnectTask;
	public static HashMap<String, XmppListener> listeners = new HashMap<>();

	XMPPConnection connection;

	private PacketListener packetListener;

	private ConnectionListener connectionListener;

	private XmppManager(Context context, boolean onServiceThread) {
		this.state = DISCONNECTED;
		this.packetListener = null;
		this.connectionListener = null;
		this.retryCount = 0;
		this.reconnectTask = new ReconnectTask(this);
		this.autoReconnect = true;
		this.minRetryDelay = 30000;
		this.maxRetryDelay = 180000;
		this.connection = null;
		if (debug) {
			Connection.DEBUG_ENABLED = true;
		}
		if (onServiceThread) {
			this.handler = new Handler(SMSService.getLooper());
		} else {
			this.handler = new Handler();
		}
		this.onServiceThread = onServiceThread;
		this.context = context;
		connectCount = 0;
		connectAttempts = 0;
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		this.connection = null;
	}

	public static XmppManager getInstance(Context context,
			boolean onServiceThread) {
		// A service created again gets a manager of its own: the one made for the destroyed service
		// posts to that service's looper, which has quit.
		if (instance == null || instance.context != context) {
			instance = new XmppManager(context, onServiceThread);
		}
		return instance;
	}

	public static void broadcastStateChange(Context context, int old_state,
			int new_state) {
		Intent intent = new Intent("com.ralderel.sms.action.XMPP.CONNECTION_CHANGED");
		intent.putExtra("old_state", old_state);
		intent.putExtra("new_state", new_state);
		if (new_state == CONNECTED && instance != null
				&& instance.connection != null) {
			intent.putExtra("TLS", instance.connection.isSecureConnection());
			intent.putExtra("Compression", instance.connection.isUsingCompression());
		}
		context.sendBroadcast(intent);
	}

	private boolean connectAndLogin(XMPPConnection conn) {
		boolean success = true;
		try {
			conn.connect();
		} catch (Exception e) {
			logError("XMPP connection failed", e);
			if (e instanceof XMPPException) {
				StreamError streamError = ((XMPPException) e).getStreamError();
				if (streamError != null) {
					log("XMPP connection failed because of stream error: "
							+ streamError.toString());
				}
			}
			scheduleReconnect();
			this.connection = null;
			return false;
		}
		if (!conn.isAuthenticated()) {
			try {
				conn.login(this.username, this.password, this.resource);
			} catch (Exception ex) {
				closeConnection();
				log("xmpp login failed: " + ex.getMessage());
				if (ex.getMessage().indexOf("SASL authentication") == -1) {
					scheduleReconnect();
					success = false;
				} else {
					disconnect();
					success = false;
				}
			}
		}
		return success;
	}

	public static String describeState(int state) {
		String retVal;
		switch (state) {
		case DISCONNECTED:
			retVal = "Disconnected";
			break;
		case CONNECTING:
			retVal = "Connecting";
			break;
		case DISCONNECTING:
			retVal = "Disconnecting";
			break;
		case WAITING_TO_CONNECT:
			retVal = "Waiting to connect";
			break;
		case WAITING_FOR_NETWORK:
			retVal = "Waiting for network";
			break;
		case CONNECT_ERROR:
			retVal = "Connect Error";
			break;
		case TRY_RECONNECT:
			retVal = "Try ReConnect";
			break;
		case CONNECTED:
			retVal = "Connected";
			break;
		default:
			retVal = "??";
		}
		return retVal;
	}

	static void log(String message) {
		if (debug) {
			Log.d("CoreSMS", message);
		}
	}

	static void logError(String message, Exception e) {
		if (debug) {
			Log.d("CoreSMS", message, e);
		}
	}

	private void startConnection(int initState) {
		XMPPConnection conn = null;
		switch (initState) {
		case CONNECTED: {
			if (this.onServiceThread && !assertionsOff && Thread.currentThread()
					.getName().equals("CoreSMS.Service")) {
				throw new AssertionError();
			}
			setState(CONNECTING);
			boolean connected = false;
			conn = connection;
			if (conn == null || conn.isConnected()) {
				try {
					ConnectionConfiguration cfg = new ConnectionConfiguration("", 0);
					log("connect " + host + ":" + port);
					cfg = new ConnectionConfiguration(host, port);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						cfg.setTruststoreType("AndroidCAStore");
						cfg.setTruststorePassword(null);
						cfg.setTruststorePath(null);
					} else {
						cfg.setTruststoreType("BKS");
						String store = System
								.getProperty("javax.net.ssl.trustStore");
						if (store == null) {
							store = System.getProperty("java.home")
									+ File.separator + "etc" + File.separator
									+ "security" + File.separator
									+ "cacerts.bks";
						}
						cfg.setTruststorePath(store);
					}
					cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
					cfg.setSASLAuthenticationEnabled(true);
					cfg.setCompressionEnabled(false);
					cfg.setReconnectionAllowed(false);
					cfg.setSendPresence(true);
					conn = new XMPPConnection(cfg);
				} catch (Exception e) {
					logError(
							"Exception creating new XMPP Connection",
							e);
					notifyListeners(CONNECT_ERROR);
					scheduleReconnect();
					return;
				}
				connected = connectAndLogin(conn);
				if (!connected) {
					notifyListeners(CONNECT_ERROR);
					return;
				}
				connectAttempts++;
			} else {
				connected = connectAndLogin(conn);
				if (!connected) {
					notifyListeners(CONNECT_ERROR);
					return;
				}
				connectCount++;
			}
			this.connection = conn;
			this.connectionListener = new ConnectionStateListener(this);
			this.connection.addConnectionListener(connectionListener);
			try {
				/**
				 * Registers the notification provider and listens for
				 * incoming notification packets.
				 */
				ProviderManager.getInstance().addIQProvider(
						"notification",
						"hosmartpn:iq:notification",
						new NotificationProvider());
				PacketTypeFilter packetFilter = new PacketTypeFilter(NotificationPacket.class);
				this.packetListener = new NotificationPacketListener(XmppManager.this);
				this.connection.addPacketListener(this.packetListener, packetFilter);
				if (listenIncoming) {
					IQTypeFilter filter = new IQTypeFilter(
							IQ.Type.RESULT);
					this.connection.addPacketListener(this.packetListener, filter);
				}
			} catch (Exception ex) {
				logError("xmppMgr exception caught", ex);
				scheduleReconnect();
				return;
			}
			log("connection established with parameters: con=" + conn.isConnected()
					+ " auth=" + conn.isAuthenticated() + " enc=" + conn.isSecureConnection() + " comp="
					+ conn.isUsingCompression());
			retryCount = 0;
			setState(CONNECTED);
			return;
		}
		case WAITING_TO_CONNECT:
		case WAITING_FOR_NETWORK: {
			setState(initState);
			break;
		}
		default:
			throw new IllegalStateException("xmppMgr start() Invalid State: "
					+ initState);
		}

	}

	/**
	 * Passes the state to the listeners until one of them handles it.
	 * 
	 * @return true if a listener handled the state
	 */
	final boolean notifyListeners(int state) {
		boolean result = false;
		Collection<XmppListener> coll = listeners.values();
		Iterator it = coll.iterator();
		while (it.hasNext()) {
			XmppListener listener = (XmppListener) it.next();
			result = result || listener.onStateChanged(XmppManager.this, state);
		}
		return result;
	}

	private void setState(int state) {
		if (state != this.state) {
			int oldstate = this.state;
			this.state = state;
			log("broadcasting state transition from "
					+ describeState(oldstate) + " to "
					+ describeState(state)
							+ " via Intent com.ralderel.sms.action.XMPP.CONNECTION_CHANGED");
			broadcastStateChange(this.context, oldstate, state);
		}
		notifyListeners(state);
	}

	private void disconnect() {
		setState(DISCONNECTING);
		closeConnection();
		setState(DISCONNECTED);
		this.connection = null;
	}

	private synchronized void closeConnection() {
		handler.removeCallbacks(reconnectTask);
		if (this.connection != null) {
			if (this.packetListener != null) {
				this.connection.removePacketListener(this.packetListener);
			}
			if (this.connectionListener != null) {
				this.connection.removeConnectionListener(this.connectionListener);
			}
			if (this.connection.isConnected()) {
				Thread disconnector = new Thread(new DisconnectTask(XmppManager.this),"xmpp-disconnector");
				disconnector.setDaemon(true);
				disconnector.start();
				try {
					disconnector.join(10000);
				} catch (InterruptedException e) {
					this.connection = null;
				}
			}
		}
		this.connectionListener = null;
	}

	final void scheduleReconnect() {
		int delay;
		log("maybeStartReconnect start " + this.autoReconnect);
		if (this.autoReconnect) {
			setState(WAITING_TO_CONNECT);
			closeConnection();
			this.retryCount++;
			if (this.retryCount < 20) {
				delay = Math.min(this.minRetryDelay, 5000 * this.retryCount);
			} else {
				delay = Math.max(this.minRetryDelay, this.maxRetryDelay);
			}
			log("maybeStartReconnect scheduling retry in "
					+ delay + "ms. Retry #" + this.retryCount);
			handler.postDelayed(reconnectTask, (long) delay);
		}
	}

	public final void setMaxRetryDelay() {
		this.maxRetryDelay = 120000;
	}

	public final void requestStateChange(int newState) {
		log("xmppRequestStateChange "
				+ describeState(this.state) + " => " + describeState(newState));
		switch (newState) {
		case DISCONNECTED:
			disconnect();
			break;
		case WAITING_FOR_NETWORK:
			closeConnection();
			startConnection(newState);
			break;
		case WAITING_TO_CONNECT:
			closeConnection();
			startConnection(newState);
			break;
		case CONNECTED:
			if (!isConnectionOpen()) {
				closeConnection();
				startConnection(CONNECTED);
			}
			break;
		default:
			log("xmppRequestStateChange() invalid state to switch to: "
					+ describeState(newState));
			break;
		}
	}

	public final void setServer(String host, int port) {
		log("hostsvr=" + host + ":" + port);
		this.host = host;
		this.port = port;
	}

	public final void setCredentials(String caller, String code, String resource) {
		this.username = caller;
		this.password = code;
		this.resource = resource;
	}

	public final void setAutoReconnect(boolean auto) {
		this.autoReconnect = auto;
	}

	public final boolean sendPacket(NotificationPacket packet, String to) {
		if (isConnected()) {
			if (!TextUtils.isEmpty(to)) {
				packet.setTo(to);
			}
			this.connection.sendPacket(packet);
		} else {
			requestStateChange(this.state);
		}
		return true;
	}

	public final int getState() {
		return state;
	}

	public final boolean sendMessage(String message, String to, String extMsg) {
		boolean result = false;
		NotificationPacket packet;
		if (TextUtils.isEmpty(to)) {
			packet = new NotificationPacket();
		} else {
			packet = new NotificationPacket(to);
		}
		if (!TextUtils.isEmpty(extMsg)) {
			packet.setExtMsg(extMsg);
		}
		if (!TextUtils.isEmpty(message)) {
			packet.setMessage(message);
		}
		packet.setType(IQ.Type.SET);
		if (isConnected()) {
			result = sendPacket(packet, to);
		} else {
			log("Adding message: \"" + message
					+ "\" to offline queue, because we are not connected. Status="
					+ describeState(this.state));
			requestStateChange(this.state);
			result = true;
		}
		return result;
	}

	public final boolean isConnected() {
		return isConnectionOpen() && this.state == CONNECTED;
	}

	public final boolean isConnectionOpen() {
		return this.connection != null && this.connection.isConnected();
	}

	public final String getStateName() {
		return describeState(this.state);
	}
}
