package com.ralderel.pit;

import android.app.Activity;

import com.ralderel.common.database.MessageManager;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.common.update.Updater;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.logon.LogonService;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.HospitalDataQuery;
import com.ralderel.sync.MobpitDatabaseHelper;
import com.ralderel.sync.MsgDataUpdater;
import com.ralderel.sync.SyncManager;
import com.ralderel.util.ImageLoader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: one server client, one settings store, one sync writer, one database, one
 * message bus, and the user's state. Objects are made on first use, because BaseGlobal.onCreate
 * already needs the session.
 */
public class AppGlobal extends BaseGlobal {
	private LogonService session;
	private HospitalDataQuery settings;
	private SyncManager syncManager;
	private MobpitDatabaseHelper database;
	private MessageManager messageManager;
	private AppNotifier notifier;
	private Updater updater;
	private MsgDataUpdater msgDataUpdater;
	private ImageLoader imageLoader;

	private String accountId = "";
	private String accountName = "";
	private final Map<String, Boolean> flags = new HashMap<String, Boolean>();
	private final Map<String, JSONObject> selectedSymptoms = new LinkedHashMap<String, JSONObject>();
	private Activity mainActivity;
	private boolean dataReady;
	private boolean firstLaunch;
	private boolean hospSelected;
	private boolean updating;

	@Override
	public synchronized LogonService getSession() {
		if (session == null) {
			// BaseService reads the stored platform URL, so the settings come first.
			getSettings();
			session = new LogonService(this);
		}
		return session;
	}

	public final LogonService getDataManager() {
		return getSession();
	}

	@Override
	public HospitalDataQuery getConfig() {
		return getSettings();
	}

	public final synchronized HospitalDataQuery getSettings() {
		if (settings == null) {
			settings = new HospitalDataQuery(this);
		}
		return settings;
	}

	@Override
	public SyncManager getDataStore() {
		return getSyncManager();
	}

	public final synchronized SyncManager getSyncManager() {
		if (syncManager == null) {
			syncManager = new SyncManager(this);
		}
		return syncManager;
	}

	@Override
	public synchronized MobpitDatabaseHelper getLocalStorage() {
		if (database == null) {
			database = new MobpitDatabaseHelper(this);
		}
		return database;
	}

	@Override
	public synchronized MessageManager getTaskManager() {
		if (messageManager == null) {
			messageManager = new MessageManager(this);
		}
		return messageManager;
	}

	@Override
	public synchronized AppNotifier getNavigator() {
		if (notifier == null) {
			notifier = new AppNotifier(this);
		}
		return notifier;
	}

	@Override
	public synchronized Updater getUpdater() {
		if (updater == null) {
			updater = new Updater(this);
		}
		return updater;
	}

	public final synchronized MsgDataUpdater getMsgDataUpdater() {
		if (msgDataUpdater == null) {
			msgDataUpdater = new MsgDataUpdater(this);
		}
		return msgDataUpdater;
	}

	public final synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	@Override
	public String getAppCode() {
		return "MobPIT";
	}

	@Override
	public String getAppFlavor() {
		return "PIT";
	}

	@Override
	public int getAppVersionCode() {
		return 360;
	}

	@Override
	public String getAppType() {
		return "PIT";
	}

	@Override
	public boolean isSingleUser() {
		return false;
	}

	@Override
	public int getLayoutMode() {
		return 0;
	}

	/** The channel the app was built for; empty when none. */
	public final String getMarketName() {
		return getString(R.string.market_name);
	}

	/** The logged-in user's code, which every request carries. */
	public final String getUserCode() {
		return getSession().getToken();
	}

	public final void setUserCode(String userCode) {
		getSession().setToken(userCode);
	}

	public final boolean isLoggedIn() {
		return CommonConfig.loggedIn;
	}

	public final void setLoggedIn(boolean loggedIn) {
		CommonConfig.loggedIn = loggedIn;
	}

	/** The current patient account's ID. */
	public final String getAccountId() {
		return accountId;
	}

	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/** "Needs reload" flags, keyed "BOOK", "CLINIC" and "BIND". */
	public final boolean getFlag(String key) {
		Boolean value = flags.get(key);
		return value != null && value.booleanValue();
	}

	public final void setFlag(String key, boolean value) {
		flags.put(key, Boolean.valueOf(value));
	}

	/** The tab host in front, used by tab pages as the parent of their dialogs. */
	public final Activity getMainActivity() {
		return mainActivity;
	}

	public final void setActivity(Activity activity) {
		this.mainActivity = activity;
	}

	/** The symptoms chosen for the smart diagnosis, keyed by symptom code. */
	public final Map<String, JSONObject> getSelectedSymptoms() {
		return selectedSymptoms;
	}

	public final void addSelectedSymptom(JSONObject symptom) {
		selectedSymptoms.put(symptom.optString("Code"), symptom);
	}

	public final void removeCachedJson(String code) {
		selectedSymptoms.remove(code);
	}

	public final boolean isDataReady() {
		return dataReady;
	}

	public final void setDataReady(boolean dataReady) {
		this.dataReady = dataReady;
	}

	public final void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public final void setHospSelected(boolean hospSelected) {
		this.hospSelected = hospSelected;
	}

	public final void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public final boolean isOfflineMode() {
		return CommonConfig.debugMode;
	}

	/** Called after the hospital's data was cleared: the next start syncs again. */
	public final void onHospitalClosed() {
		setDataReady(false);
	}
}
