/*
 * Abstract application base class that holds app-wide state and services, while subclasses supply
 * the config store, session, local database, task manager and notifier through abstract getters.
 * Its helpers, the Lua interpreter, ConfigStore, DownloadEngine and DbHelper, are created lazily,
 * and closeAll releases them. At startup, onCreate clears the initialized flag, then initOnce
 * (also reached through handleBootStart) copies saved configuration into the session and
 * CommonConfig once. startLogin arms the exitRequested flag and retryCount, which checkConnection
 * and requestExit later read. The exit path runs from showExitDialog or requestExit to exitApp,
 * which closes everything before killing the process.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralderel.common.DimenIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.util.ConfigStore;
import com.ralderel.common.database.AppDataSync;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.database.DbHelper;
import com.ralderel.common.database.MessageManager;
import com.ralderel.common.database.SchemaOpenHelper;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.download.DownloadEngine;
import com.ralderel.common.service.MessageService;
import com.ralderel.common.notification.MessageNotifier;
import com.ralderel.common.sync.BaseService;
import com.ralderel.common.update.Updater;
import com.ralderel.core.util.AppTimer;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.FileUtil;
import com.ralderel.core.util.LogExporter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public abstract class BaseGlobal extends Application {

    /**
     * Created on first use by getLuaState and discarded by closeAll, so an evalLua call after
     * closeAll starts in a fresh interpreter without earlier globals.
     */
    protected LuaState luaState;
    /**
     * closeAll cancels this vibrator when it is non-null and then clears it.
     */
    protected Vibrator vibrator;
    /**
     * Holds the DownloadEngine built by getSessionManager. closeAll stops its polling and drops
     * it, so the next getSessionManager call builds a new one.
     */
    protected DownloadEngine sessionManager;
    protected DbHelper dbHelper;
    protected ConfigStore configStore;
    /**
     * Picked by loadDeviceInfo: the IMEI first, then the Android ID or serial. It is returned by
     * getDeviceCode and getUserInfo("DeviceID") and written out by writeAppInfo.
     */
    protected String deviceId;
    protected String phoneNumber;
    protected String imei;
    protected String simSerial;
    protected String subscriberId;
    protected String androidId;
    protected String serialNumber;
    /**
     * Countdown for checkConnection. After startLogin sets 5, the first two calls only count down
     * (5→4, 4→3), and each of the next three (3→2, 2→1, 1→0) starts a ConnectThread. That gives
     * three connection attempts in total.
     */
    protected int retryCount = 0;
    /**
     * Set by startLogin. requestExit then broadcasts an empty text instead of killing the process.
     */
    protected boolean exitRequested;
    protected boolean active;
    /**
     * Cleared by onCreate and set by initOnce or markInitialized, so the configuration restore
     * runs at most once per process unless onCreate runs again.
     */
    protected boolean initialized;
    private long lastActionTime = 0L;

    /**
     * True only for a read-write mount. A read-only card reports a different state and counts as
     * not mounted.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Expects the masked size value that getScreenLayoutSize returns. Any value outside the five
     * known constants also maps to "UNDEFINED".
     */
    public static String getScreenSizeName(int screenSize) {
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                return "UNDEFINED";

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "SMALL";

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "NORMAL";

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "LARGE";

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "XLARGE";

            default:
                return "UNDEFINED";
        }
    }

    /**
     * Returns the default display's current pixel size, width first, then height.
     */
    public static int[] getScreenSize(Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDemoMode() {
        return false;
    }

    /**
     * Pixels divided by densityDpi give inches, so the result is the diagonal in inches. For
     * example, 1080x1920 at 480 dpi gives 2.25 and 4.0, and sqrt(5.0625 + 16) ≈ 4.59. The density
     * is the bucket value, not the panel's measured dpi, so the figure is approximate.
     */
    public static double getScreenDiagonal(Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        double widthDp = (double) metrics.widthPixels / metrics.densityDpi;
        double heightDp = (double) metrics.heightPixels / metrics.densityDpi;

        return Math.sqrt((widthDp * widthDp) + (heightDp * heightDp));
    }

    /**
     * Every evalLua call shares this one interpreter, with the standard libraries and math opened
     * once at creation, so globals such as result persist between calls.
     */
    private LuaState getLuaState() {
        if (luaState == null) {
            luaState = LuaStateFactory.newLuaState();
            luaState.openLibs();
            luaState.openMath();
        }
        return luaState;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getImei() {
        return imei;
    }

    public final String getSimSerial() {
        return simSerial;
    }

    public final String getSubscriberId() {
        return subscriberId;
    }

    public final String getAndroidId() {
        return androidId;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }

    /**
     * When the card is mounted, the result is a folder at the external storage root; otherwise it
     * is the session's files path. Callers append file names directly, as requestExit does with
     * the app code plus "_Setting.cfg".
     */
    public final String getAppDir() {
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory() + "/RaldeRel/";
        } else {
            return getSession().getFilesPath();
        }
    }

    /**
     * Android resource names have the form "package:type/entry", so the part after "/" is the bare
     * entry name, e.g. "com.example:drawable/ic_launcher" gives "ic_launcher". A missing icon (id
     * 0) or any lookup failure yields "".
     */
    public final String getAppIconName() {
        try {
            final ApplicationInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            final int iconId = appInfo.icon;

            if (iconId == 0) {
                return "";
            }

            final String resourceName = getResources().getResourceName(iconId);

            if (!AppUtils.isNullOrEmpty(resourceName) && resourceName.contains("/")) {
                return resourceName.split("/")[1];
            }

            return resourceName;

        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Returns the full resource name of the manifest's application theme, e.g.
     * "pkg:style/Theme_Default", or "" when no theme is set or the lookup fails. applyConfigTheme
     * splits this value.
     */
    private String getAppThemeName() {
        try {
            final ApplicationInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            final int theme = appInfo.theme;

            return theme == 0 ? "" : getResources().getResourceName(theme);

        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Reads the theme declared on this activity's own manifest entry. When the activity declares
     * none (0), it returns "" rather than the application theme.
     */
    private String getActivityThemeName(Activity activity) {
        try {
            final ActivityInfo pinfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            final int theme = pinfo.theme;

            return theme == 0 ? "" : getResources().getResourceName(theme);

        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A prefix containing a dot is a complete style name. Otherwise the prefix is a suffix: the
     * app theme's entry up to its first underscore is joined with it. With theme
     * "pkg:style/Theme_Default" and prefix "Dark", the style looked up is "Theme_Dark". An empty
     * prefix leaves the theme alone.
     */
    public final void applyConfigTheme() {
        if (!AppUtils.isNullOrEmpty(CommonConfig.prefix)) {
            if (CommonConfig.prefix.contains(".")) {
                applyTheme(CommonConfig.prefix);
                return;
            }
            final String theme = getAppThemeName();

            if (!AppUtils.isNullOrEmpty(theme)) {
                try {
                    // The catch covers a theme name with no "/", where split("/")[1] throws
                    // ArrayIndexOutOfBoundsException.
                    applyTheme(theme.split("/")[1].split("_")[0] + "_" + CommonConfig.prefix);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void updateLastActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * Applies the same prefix rules as applyConfigTheme, but to one activity and based on that
     * activity's own manifest theme. Android applies a theme set this way only to views inflated
     * later, so this should run before the activity sets its content.
     */
    public final void applyActivityTheme(Activity activity) {
        if (!AppUtils.isNullOrEmpty(CommonConfig.prefix)) {
            if (CommonConfig.prefix.contains(".")) {
                final String configTheme = CommonConfig.prefix;

                if (!AppUtils.isNullOrEmpty(configTheme)) {
                    try {
                        int resId = getResources().getIdentifier(configTheme, "style", getPackageName());

                        if (resId != 0) {
                            activity.setTheme(resId);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            final String theme = getActivityThemeName(activity);

            if (!AppUtils.isNullOrEmpty(theme)) {
                try {
                    // If no style has the derived name, getIdentifier returns 0 and the activity
                    // keeps its current theme.
                    int resId = getResources().getIdentifier(theme.split("/")[1].split("_")[0] + "_" + CommonConfig.prefix, "style", getPackageName());

                    if (resId != 0) {
                        activity.setTheme(resId);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getIdentifier returns 0 when no style of that name exists in this package; the application
     * theme is then left unchanged.
     */
    private void applyTheme(String theme) {
        if (AppUtils.isNullOrEmpty(theme)) {
            return;
        }

        try {
            int resId = getResources().getIdentifier(theme, "style", getPackageName());

            if (resId != 0) {
                setTheme(resId);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final void setActive(final boolean value) {
        active = value;
    }

    /**
     * Runs code in the shared interpreter and returns the global result as text, or "" when
     * loading or running fails. An expression such as "1+2" is wrapped into the chunk "result = (
     * 1+2 )". Code that defines getResult is run first, and that function's single return value is
     * then stored as result.
     */
    public final String evalLua(String code) {
        String retStr = "";

        // A plain substring test, so the text must match exactly: "function getResult ()" with a
        // space takes the expression path and is wrapped instead.
        if (code.contains("function getResult()")) {
            if (getLuaState().LdoString(code) != 0) {
                // A non-zero status leaves the error message on the stack, and popping it keeps
                // the stack balanced for later calls.
                getLuaState().pop(1);
                return retStr;
            }
            getLuaState().getField(LuaState.LUA_GLOBALSINDEX, "getResult");
            getLuaState().call(0, 1);
            // setField pops the value returned by getResult into the global result, so both paths
            // end up reading the same global.
            getLuaState().setField(LuaState.LUA_GLOBALSINDEX, "result");

        } else {
            if (getLuaState().LdoString("result = ( " + code + " )") != 0) {
                getLuaState().pop(1);
                return retStr;
            }
        }
        LuaObject result = getLuaState().getLuaObject("result");

        if (result != null) {
            retStr = result.getString();
            // getString can give null for a value that is not a string, for example a table, and
            // toString is used instead.
            if (retStr == null) {
                retStr = result.toString();
            }
        }
        return retStr;
    }

    /**
     * Any exception in the telephony block, for example a missing permission, skips every
     * assignment after the failing call. It is only logged, so the remaining fields and deviceId
     * keep their earlier values.
     */
    public final void loadDeviceInfo(Context ctx) {

        String phone_prop;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            // "unknown" is returned when the property is absent.
            phone_prop = (String) (get.invoke(c, "ro.serialno", "unknown"));
            serialNumber = phone_prop;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // imei
            final TelephonyManager mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            imei = mTelephonyMgr.getDeviceId();
            // phoneNumber
            phoneNumber = mTelephonyMgr.getLine1Number();
            // 获取手机sim的serial
            simSerial = mTelephonyMgr.getSimSerialNumber();
            // 获取手机sim的id
            subscriberId = mTelephonyMgr.getSubscriberId();
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            deviceId = imei;

            // fall back to the Android ID, then the serial number, when the IMEI is missing or all zeros
            if (AppUtils.isNullOrEmpty(deviceId) || deviceId.replace("0", "").length() < 2) {

                // The check counts non-zero characters: "000000000000000" leaves "" and
                // "000000000000001" leaves "1", so both fall back. If neither fallback is usable,
                // deviceId keeps the IMEI value, which may be null.
                if (!AppUtils.isNullOrEmpty(androidId)) {
                    deviceId = androidId;

                } else if (!AppUtils.isNullOrEmpty(serialNumber) && !"unknown".equals(serialNumber)) {
                    // "unknown" is the default passed to the reflective property read, so it is
                    // not accepted as an identifier.
                    deviceId = serialNumber;
                }
            }

        } catch (Exception ex) {
            Log.d(getAppCode(), "DeviceInfo " + ex.getMessage());
        }
    }

    /**
     * Builds a multi-line text of app code, session URLs, tenant, user and device fields and hands
     * it to LogExporter. The declared IOException is passed on to the caller.
     */
    public final void writeAppInfo(String filePath) throws IOException {
        StringBuilder info = new StringBuilder();

        info.append("\n AppCode:").append(getAppCode()).append(" Build:360\n PlatformUrl:").append(getSession().getPlatformUrl()).append("\n TenantUrl:").append(getSession().getTenantUrl()).append("\n TenantID:").append(CommonConfig.tenantId).append("\n UserCode:").append(getSession().getToken()).append("\n UserName:").append(getSession().getUsername()).append("\n DEV_ID:").append(deviceId).append("\n DEV_TEL:").append(phoneNumber);

        LogExporter.exportLog(filePath, info.toString());
    }

    /**
     * Keys are matched case-sensitively. An unknown key returns "" rather than null.
     */
    protected final String getUserInfo(String key) {
        if ("UserCode".equals(key)) {
            return getSession().getToken();

        } else if ("UserName".equals(key)) {
            return getSession().getUsername();

        } else if ("UserID".equals(key)) {
            return getSession().getSessionId();

        } else if ("DeviceID".equals(key)) {
            return deviceId;
        }
        return "";
    }

    /**
     * Arms the login state: requestExit will broadcast instead of killing the process, and
     * checkConnection will make its three delayed attempts. The unread badge is refreshed from the
     * task manager's count for the current token.
     */
    public final void startLogin() {
        exitRequested = true;
        retryCount = 5;
        getNavigator().setUnreadCount(getTaskManager().countUnread(getSession().getToken()), true);
    }

    /**
     * MessageService hands a boot start over here: the configuration is loaded once into the
     * session, then the service is started again on its app-start path (login and sync timer).
     */
    public void handleBootStart() {
        Log.d(getAppCode(), "handleBootStart");
        initOnce();

        Intent intent = new Intent(this, MessageService.class);
        intent.putExtra("Invoke", "AppStart");
        startService(intent);
    }

    /**
     * After a URL switch, messages are synced and retryCount is left unchanged. Otherwise one step
     * of the countdown runs; once retryCount reaches 0, nothing more happens.
     */
    public final void checkConnection() {
        if (getSession().isUrlSwitched()) {
            getTaskManager().syncMessages(false);

        } else if (retryCount > 0) {
            retryCount--;

            if (retryCount < 3) {
                new ConnectThread(this).start();
            }
        }
    }

    /**
     * The settings file is handled first, even when the process is not going to be killed.
     */
    public final void requestExit() {
        clearBackupFile(getAppDir() + getAppCode() + "_Setting.cfg");

        setActive(false);

        if (exitRequested) {
            Log.d(getAppCode(), "APP_MSG_EXITAPP");
            getNavigator().broadcastText("");
        } else {
            exitApp();
        }
    }

    /**
     * With "Phone/Backup" set to "true", the file is kept and only the config caches are cleared.
     * Any other value, or a missing setting (default "false"), deletes the file if it exists.
     */
    public void clearBackupFile(String filePath) {
        if ("true".equals(getConfig().getCategoryConfig("Phone/Backup", "Setting", "false"))) {
            getConfig().clearCaches();
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The warning is prefixed when unsynced changes exist. Without a context, no dialog can be
     * built, so the app exits straight through requestExit.
     */
    public final void showExitDialog(Context ctx) {
        String msg = "";

        if (getDataStore().hasUnsyncedChanges()) {
            msg = "有修改的数据未同步,";
        }
        if (ctx == null) {
            Log.d(getAppCode(), msg + " Error ctx = null");
            requestExit();
            return;
        }
        new AlertDialog.Builder(ctx).setTitle("选择").setMessage(msg + "确认要退出吗?").setIcon(CommonConfig.getLogoDrawable(ctx)).setPositiveButton("是", new ConfirmExitListener(this)).setNegativeButton("否", new CancelExitListener(this)).create().show();
    }

    /**
     * Masks out only the size bits of screenLayout; this is the value getScreenSizeName expects.
     */
    public final int getScreenLayoutSize() {
        return getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * closeAll runs before the process is killed, so the interpreter, database helpers and local
     * storage are closed first.
     */
    public final void exitApp() {
        Log.d(getAppCode(), "exitApp");
        closeAll();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public final String getDeviceCode() {
        return deviceId;
    }

    /**
     * Unlike dbHelper and sessionManager, configStore is not cleared by closeAll, so this instance
     * lasts for the whole process.
     */
    public final ConfigStore getConfigStore() {
        if (configStore == null) {
            configStore = new ConfigStore(this);
        }

        return configStore;
    }

    public final DownloadEngine getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new DownloadEngine(this);
        }

        return sessionManager;
    }

    public final DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DbHelper(this);
        }

        return dbHelper;
    }

    /**
     * Lets a caller set the flag so that a later initOnce skips the configuration restore.
     */
    public final void markInitialized() {
        initialized = true;
    }

    /**
     * The flag is set before loading, so a second call skips the load even if the first loadConfig
     * threw. A missing "Phone/LowMemory" Restore setting defaults to "true" and loads.
     */
    public final void initOnce() {
        if (!initialized) {
            initialized = true;

            if ("true".equals(getConfig().getCategoryConfig("Phone/LowMemory", "Restore", "true"))) {
                loadConfig();
            }
        }
    }

    /**
     * Each group of saved settings is applied only when its key value is present: platform URLs
     * need a PlatformName longer than one character, tenant data needs tenantaddr, and credentials
     * need usercode. A group that is skipped keeps its earlier values.
     */
    public void loadConfig() {
        Log.d(getAppCode(), "initLoadConfig");

        final DataStore configStore = getConfig();
        final BaseService session = getSession();
        final String platformName = configStore.getConfigValue("PlatformName");

        if (!AppUtils.isNullOrEmpty(platformName) && platformName.length() > 1) {
            session.setUrls(configStore.getConfigValue("PlatformUrl"),
                    configStore.getConfigValue("PlatformUrl2"));
        }

        final String tenantAddr = configStore.getConfigValue("tenantaddr");

        if (!AppUtils.isNullOrEmpty(tenantAddr)) {
            CommonConfig.tenantId = configStore.getConfigOrDefault("tenantid", "0");
            CommonConfig.tenantName = configStore.getConfigOrDefault("tenantname", "");
            session.setTenantUrls(tenantAddr, configStore.getConfigValue("tenantaddr2"));
        }

        final String usercode = configStore.getConfigValue("usercode");

        if (!AppUtils.isNullOrEmpty(usercode)) {
            session.setToken(usercode);
            session.setUsername(configStore.getConfigValue("username"));
        }

        final Resources resources = getResources();

        CommonConfig.tabletMode = "tablet".equals(resources.getString(TagIds.deviceType));
        CommonConfig.debugMode = false;
        // Stores the pixel size of the base dimension as the shared UI scale.
        CommonConfig.scale = resources.getDimensionPixelSize(DimenIds.baseSize);
        AlertDialogs.progressTitle = resources.getString(resources.getIdentifier("app_name", "string", getPackageName()));

        // Three keywords, matched case-insensitively, clear any custom drawable and select
        // logoChoice 1, 2 or 0. Any other value is treated as a file URL whose file name is looked
        // up under the session's files path. An empty value leaves the logo settings unchanged.
        final String icon = configStore.getCategoryConfig("Logo/Icon", "FileURL", "");

        if (!TextUtils.isEmpty(icon)) {
            if ("RaldeRel".equalsIgnoreCase(icon)) {
                CommonConfig.setDrawableFromPath("");
                CommonConfig.logoChoice = 1;

            } else if ("None".equalsIgnoreCase(icon)) {
                CommonConfig.setDrawableFromPath("");
                CommonConfig.logoChoice = 2;

            } else if ("About".equalsIgnoreCase(icon)) {
                CommonConfig.setDrawableFromPath("");
                CommonConfig.logoChoice = 0;

            } else {
                CommonConfig.setDrawableFromPath(session.getFilesPath() + DataStore.getFileName(icon));
            }
        }
    }

    /**
     * Each helper is closed and set to null, so its lazy getter builds a new one afterwards. Local
     * storage comes from the subclass and is closed without a null check.
     */
    public void closeAll() {
        if (luaState != null) {
            luaState.close();
            luaState = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (sessionManager != null) {
            sessionManager.stopPolling();
            sessionManager = null;
        }

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

        getLocalStorage().close();
        Log.d(getAppCode(), "onAppClose End");
    }

    /**
     * When no card is mounted, getAppDir calls getSession, so the subclass's getSession and
     * getAppCode must work before super.onCreate runs.
     */
    @Override
    public void onCreate() {
        Log.d(getAppCode(), "BaseGlobal onCreate:");

        FileUtil.makeParentDirs(getAppDir());
        initialized = false;
        AppTimer.reset(getAppCode());
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        Log.d(getAppCode(), "BaseGlobal onLowMemory");

        super.onLowMemory();
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a device this cleanup runs
     * through exitApp instead.
     */
    @Override
    public void onTerminate() {
        Log.d(getAppCode(), "BaseGlobal onTerminate");

        closeAll();
        super.onTerminate();
    }

    /**
     * Collaborators supplied by the subclass. loadConfig, getAppDir, closeAll and the exit flow
     * call them, sometimes before super.onCreate has run.
     */
    public abstract DataStore getConfig();

    public abstract AppDataSync getDataStore();

    public abstract BaseService getSession();

    public abstract SchemaOpenHelper getLocalStorage();

    /**
     * Used as the log tag and as the file-name prefix of the settings file.
     */
    public abstract String getAppCode();

    public abstract String getAppFlavor();

    public abstract int getAppVersionCode();

    public abstract String getAppType();

    public abstract MessageManager getTaskManager();

    public abstract MessageNotifier getNavigator();

    public abstract Updater getUpdater();

    public abstract boolean isSingleUser();

    public abstract int getLayoutMode();
}
