/*
 * Implements the shared login screen that subclasses complete by supplying a title, the next
 * intent and a ready hook. onCreate wires the views, restores saved user and tenant values from
 * the DataStore, resolves the platform server configuration and picks the logos, then may
 * auto-login from intent extras. The platform configuration comes from saved settings first;
 * otherwise it comes from a config file on external storage, a QR scan handled in
 * onActivityResult, or a background file search, and each of these ends in parseConfig. A login
 * goes through tryLogin, which may first switch Wi-Fi to a saved SSID, and then through
 * performLogin, which either checks the saved credentials for an offline login or starts
 * UpdateCheckThread. State is shared through the settings store, the fileManager session and the
 * static CommonConfig flags adminMode, debugMode and tenantId.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.util.ConfigStore;
import com.ralderel.common.util.NetworkStateListener;
import com.ralderel.common.util.XmlConfigParser;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.database.ServerListDao;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.picker.DismissListener;
import com.ralderel.common.sync.BaseService;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.core.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/** 登录主窗口基类。 */
public abstract class BaseLoginActivity extends BaseActivity {

	/** 应用配置 */
    protected DataStore settings;

    /** 人员码 */
    protected EditText userCodeEdit;

    /** 人员密码. */
    protected EditText passwordEdit;

    /** 服务器名称. */
    protected TextView tenantNameView;

    /** 服务器地址. */
    protected TextView tenantAddressView;

    /** 备用服务器地址. */
    protected TextView tenantAddress2View;

    /** 是否保存人员信息 */
    protected CheckBox saveIdCheck;

    /** 是否保存密码. */
    protected CheckBox savePwdCheck;

    /** 应用主窗口相关资源. */
    protected Resources resources;

    /** 应用包名. */
    protected String packageName;

    /** 登录窗口的日志标签. */
    protected String logTag;

    /** 应用实例 */
    protected BaseGlobal globalApp;

    /** 用户令牌ID. */
    protected String tokenId;

    /** 同步对象. */
    protected BaseService fileManager;

    /** 中心登录名输入事件 */
    private final TextWatcher userCodeWatcher = new UserCodeTextWatcher(this);

    /** 中心登录名触摸事件 */
    private final View.OnTouchListener touchListener = new UserCodeTouchListener(this);

    /** 应用图标图片. */
    private ImageView logoImage;
    /**
     * Set to true once a downloaded logo or the default icon is shown, and cleared in
     * onActivityResult when a new platform or tenant is chosen.
     */
    boolean logoLoaded;

    /** 网络连接事件. */
    private final NetworkStateListener wifiListener = new LoginNetworkListener(this);

    /** 事件处理器. */
    Handler handler = new BaseLoginMessageHandler(this);

    /** 验证码输入框 */
    EditText captchaInput;

    /** 验证码窗口 */
    AlertDialog captchaDialog;

    /** 平台列表. */
    JSONArray platformConfigs;

    /** 显示验证码输入窗口。 */
    void showCaptchaDialog() {
        // The input box is created once and reused across captcha prompts; its text is cleared on
        // every show so a previously typed code is not submitted again.
        if (this.captchaInput == null) {
            this.captchaInput = new EditText(this);
        }
        this.captchaInput.setText("");
        // The dialog is built only on first use and keeps the same EditText as its view; because
        // outside-touch cancel is disabled, only the confirm and cancel buttons close it.
        if (this.captchaDialog == null) {
            this.captchaDialog = new AlertDialog.Builder(this)
                    .setIcon(CommonConfig.getLogoDrawable(this))
                    .setTitle("请输入验证码")
                    .setPositiveButton("确定", new LoginCommandListener(this))
                    .setNegativeButton("取消", new CaptchaCancelListener(this))
                    .create();
            this.captchaDialog.setCanceledOnTouchOutside(false);
            this.captchaDialog.setView(this.captchaInput);
        }
        this.captchaDialog.show();
    }

    /**
     * 保存平台参数。
     *
     * @param name 平台名称
     * @param address 平台地址
     * @param address2 备份地址
     */
    private void savePlatform(final String name, final String address, final String address2) {
        // These three keys are the ones loadPlatformConfig reads back to decide whether a platform
        // is configured and which URLs to give fileManager.
        settings.setConfig("PlatformName", name);
        settings.setConfig("PlatformUrl", address);
        settings.setConfig("PlatformUrl2", address2);
    }

    /** @param data 配置文件内容 */
    private void parseConfig(final String data) {
        // Null or empty content is ignored and platformConfigs keeps its previous value; trimming
        // happens first so leading whitespace cannot hide an existing declaration.
        if (!AppUtils.isNullOrEmpty(data)) {
            String text = data.trim();
            // Raw XML such as QR text starting with "<Platform>" gets a UTF-8 XML declaration
            // prepended, so the parser always receives a complete document.
            if (!text.startsWith("<?xml")) {
                text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + text;
            }

            // A new array is created before every parse. A parse failure is only logged and shown
            // as a toast, and nothing is rethrown to the caller.
            this.platformConfigs = new JSONArray();
            XmlConfigParser parser = new XmlConfigParser("SvrAddr", new JsonRecordSource(this));
            Log.d(this.logTag, "parse config xml begin.");
            try {
                parser.parse(text);
            } catch (Exception e) {
                Log.d(this.logTag, "parse xml error." + e.getMessage());
                Toast.makeText(this, "解析配置文件失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 显示下载到本地的平台产品图片. */
    static void applyLogo(BaseLoginActivity activity) {
        // Static so callers holding only the activity can refresh the logo; decodeFile returns
        // null when imgLogon.png is missing or cannot be decoded, and in that case the current
        // image and logoLoaded are left as they were.
        String logoFile = activity.fileManager.getFilesPath() + "imgLogon.png";
        Bitmap bitmap = BitmapFactory.decodeFile(logoFile);
        if (bitmap != null) {
            activity.logoImage.setImageBitmap(bitmap);
            activity.logoLoaded = true;
        }
    }

    /** 设置默认图标. */
    private void setDefaultLogo() {
        // 设置默认图标
        String logoName = this.globalApp.getAppIconName();
        // Resolves the drawable whose name the application reports as its icon, looked up by name
        // in this package's resources.
        int resId = this.resources.getIdentifier(logoName, "drawable", this.packageName);
        this.logoImage.setImageResource(resId);

    }

    /** 加载平台服务器地址配置. */
    private void loadPlatformConfig() {
        // The file search runs only when no platform name has been saved; once a name exists, the
        // saved URLs are used directly.
        String serverName = this.settings.getConfigValue("PlatformName");
        if (AppUtils.isNullOrEmpty(serverName)) {
            BaseGlobal app = this.globalApp;
            // Without mounted external storage no file is searched and the name stays as read
            // above.
            if (!BaseGlobal.isSdCardMounted()) {
                Log.d(this.logTag, "sdCard not exit");
            } else {
                // Search order is the app directory's RaldeRel.config, then its RaldeRel.cfg, then
                // the storage root's .config, then its .cfg; the first existing file wins.
                String configFileName = app.getAppDir() + "RaldeRel.config";
                boolean fileExists = (new File(configFileName)).exists();
                if (!fileExists) {
                    configFileName = app.getAppDir() + "RaldeRel.cfg";
                    fileExists = (new File(configFileName)).exists();
                }

                if (!fileExists) {
                    // 在sdcard根目录查找配置文件
                    configFileName = Environment.getExternalStorageDirectory() + "/RaldeRel.config";
                    fileExists = (new File(configFileName)).exists();
                }
                if (!fileExists) {
                    configFileName = Environment.getExternalStorageDirectory() + "/RaldeRel.cfg";
                    fileExists = (new File(configFileName)).exists();
                }
                if (!fileExists) {
                    Log.d(this.logTag, "RaldeRel.config not exit");
                    configFileName = null;
                }

                // The dialog is offered only when no file was found and the user has never logged
                // in ("userlogined" is not "1"); otherwise loadConfigFile is called, and with a
                // null name and reportError false it only logs.
                if (TextUtils.isEmpty(configFileName)
                        && !"1".equals(this.settings.getConfigOrDefault("userlogined", "0"))) {
                    Dialog dialog = new AlertDialog.Builder(this)
                            .setTitle("选择")
                            .setIcon(CommonConfig.getLogoDrawable(this))
                            .setMessage("系统初始化，获取配置信息...")
                            .setPositiveButton("扫二维码", new ScanQrListener(this))
                            .setNeutralButton("搜索文件", new LoginConfirmListener(this))
                            .setNegativeButton("以后再说", new DismissListener())
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    this.loadConfigFile(configFileName, false);
                }
            }

            // Re-read because parsing a found file may have stored a platform name; the dialog
            // returns at once, so on that path the name may still be empty here.
            serverName = this.settings.getConfigValue("PlatformName");
        }

        String mainUrl = this.settings.getConfigValue("PlatformUrl");
        String mirrorUrl = this.settings.getConfigValue("PlatformUrl2");
        // URLs are passed to fileManager only when the saved platform name has at least two
        // characters.
        if (serverName.length() > 1) {
            BaseService.isDefaultUrl(mainUrl);
            this.fileManager.setUrls(mainUrl, mirrorUrl);
        }
    }

    /**
     * 查找配置文件。
     *
     * @param rootPath 根路径
     * @param extension 扩展名
     * @param level 递归层级
     * @return 文件全路径
     */
    protected final String findConfigFile(final String rootPath, final String extension,
            final int level) {
        // listFiles returns null for a missing or unreadable directory, so both null and an empty
        // listing yield "", which callers treat as not found.
        File dir = new File(rootPath);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return "";
        }

        int recurseLevel = level + 1;
        // Plain files in a directory are checked before any subdirectory, so a match in the
        // current directory beats deeper ones; matching is a plain suffix test, so extension
        // ".config" accepts any readable file whose name ends that way.
        for (File file : files) {
            if (file.isFile() && file.canRead() && file.getName().endsWith(extension)) {
                return file.getAbsolutePath();
            }
        }

        // Subdirectories are searched depth-first in listFiles order, and the first non-empty
        // result stops the whole search.
        for (File file : files) {
            if (file.isDirectory() && file.canRead()) {
                String configPath = this.findConfigFile(file.getAbsolutePath(), extension,
                        recurseLevel);
                if (!TextUtils.isEmpty(configPath)) {
                    return configPath;
                }
            }
        }

        return "";
    }

    /**
     * 下载远端文件到本地路径。
     *
     * @param remoteUrl 远端地址
     * @param localPath 本地路径。
     * @param showError 是否显示错误消息
     */
    public final void fetchUrl(final String remoteUrl, final String localPath, final Boolean showError) {
        // The success listener is always attached, but the error listener is attached only when
        // showError is true, so download failures are otherwise not reported to the user.
        FileDownloader downloader = new FileDownloader();
        downloader.setSuccessListener(new LogoDownloadListener(this));
        if (showError) {
            downloader.setErrorListener(new LogoDownloadErrorListener(this));
        }

        downloader.download(remoteUrl, localPath);
    }

    /**
     * 加载配置文件。
     *
     * @param configFileName 配置文件名称。
     * @param reportError 是否报告错误信息
     */
    protected final void loadConfigFile(final String configFileName, final boolean reportError) {
        // An empty or null name ends the load; the toast appears only when reportError is true, as
        // loadPlatformConfig passes false for its silent startup attempt.
        if (TextUtils.isEmpty(configFileName)) {
            Log.d(this.globalApp.getAppCode(), "RaldeRel config is not found.");
            if (reportError) {
                Toast.makeText(this, "未能找到配置文件！", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        Log.d(this.globalApp.getAppCode(), "RaldeRel config:" + configFileName);
        File file = new File(configFileName);
        // The buffer is sized from the file length, so the whole file is read into memory as one
        // array.
        byte[] data = new byte[(int) file.length()];
        try {
            BufferedInputStream stream = new BufferedInputStream(
                    new FileInputStream(configFileName));
            stream.read(data);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(this.logTag, "load RaldeRel.config error." + e.getMessage());
            return;
        }

        // Decoded with the platform default charset, which is UTF-8 on Android.
        String config = new String(data);
        this.parseConfig(config);
    }

    /**
     * 进度条设置为可见。
     *
     * @param visible 是否可见
     */
    protected final void setProgressVisible(final boolean visible) {
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so showing it
        // again does not shift other views.
        final View progressBar = this.findViewById(ViewIds.progressBar);
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 使用离线数据登录
     *
     * @return 是否登录成功
     */
    protected final boolean loginOffline() {
        // Rebuilds the session from saved values alone: the tenant URLs, and the stored user code
        // used as both token and username.
        String tenantUrl = this.settings.getConfigValue("tenantaddr");
        String mirrorUrl = this.settings.getConfigValue("tenantaddr2");
        this.fileManager.setTenantUrls(tenantUrl, mirrorUrl);
        this.fileManager.setToken(this.settings.getConfigValue("usercode"));
        this.fileManager.setUsername(this.settings.getConfigValue("usercode"));
        // Marks the session as offline (debug) mode before leaving; onCreate resets this flag to
        // false on the next launch of this screen.
        CommonConfig.debugMode = true;
        // startMainActivity finishes this activity, so this method always returns true.
        this.startMainActivity();
        return true;
    }

    /**
     * 记录用户登录相关标志信息。
     */
    protected final void saveLoginState() {
        // The six writes run inside a transaction on the local-storage database; any exception
        // skips setTransactionSuccessful, so endTransaction rolls that transaction back and the
        // error is not reported.
        SQLiteDatabase db = this.globalApp.getLocalStorage().getWritableDatabase();
        db.beginTransaction();
        try {
            this.settings.setConfig("LastTenantid", CommonConfig.tenantId);
            this.settings.setConfig("userlogined", "1");
            // The checkbox states are stored as "1"/"0"; onCreate reads these flags back to decide
            // whether to restore the user code and password.
            this.settings.setConfig("issaveid", (this.saveIdCheck.isChecked() ? "1" : "0"));
            this.settings.setConfig("issavepwd", (this.savePwdCheck.isChecked() ? "1" : "0"));
            this.settings.setConfig("usercode", this.userCodeEdit.getText().toString());
            this.settings.setConfig("userpwd", this.passwordEdit.getText().toString());
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 开始尝试登录。
     *
     * @param isStartup 是否启动时调用。
     * @return 是否登录完成
     */
    protected final boolean tryLogin(final boolean isStartup) {
        // The Wi-Fi step applies only outside admin mode and only when a tenant SSID has been
        // saved.
        String tenantWifi = this.settings.getConfigValue("wifissid");
        if (!CommonConfig.adminMode && !AppUtils.isNullOrEmpty(tenantWifi)) {
            ConfigStore config = this.globalApp.getConfigStore();
            config.refresh();
            // Reconnection is attempted only when Wi-Fi is on and the current SSID differs from
            // the saved one; if Wi-Fi is off or already on the right network, login continues
            // directly.
            if (config.isWifiEnabled() && !tenantWifi.equals(config.getCurrentSsid())) {
                this.showProgress("扫描Wifi...");
                config.startScan();
                int id = config.findNetworkId(tenantWifi);
                if (AppUtils.isNullOrEmpty(config.getCurrentSsid())) {
                    this.updateProgressMessage("请稍候，正在连接：" + tenantWifi);
                } else {
                    this.updateProgressMessage("请稍候，当前" + config.getCurrentSsid() + "\n正在连接："
                            + tenantWifi);
                }

                // findNetworkId returns -1 when the saved SSID is not among the known networks,
                // and login then proceeds on the current connection.
                if (id != -1) {
                    // The current SSID is kept in previousSsid before switching, and the
                    // activity's wifiListener is registered to receive connection state changes;
                    // onPause unregisters it.
                    config.previousSsid = config.getCurrentSsid();
                    config.setStateListener(this.wifiListener);
                    boolean connecting = config.connectNetwork(id);
                    // While connecting, the method returns false with the progress still shown and
                    // performLogin not yet called; a false connect result falls through to a
                    // normal login.
                    if (connecting) {
                        return false;
                    }
                }
            }
        }

        this.hideProgress();
        return this.performLogin(isStartup);
    }

    /**
     * 获取登录窗口标题。
     *
     * @return 窗口标题。
     */
    protected abstract String getLoginTitle();

    /**
     *完成登录并进入应用程序。
     *
     * @param isStartup 是否应用启动。
     * @return 是否处理完成
     */
    protected final boolean performLogin(final boolean isStartup) {
        // The tenant address view is checked here even when it is hidden outside admin mode,
        // because it still holds the saved address text.
        boolean done = false;
        String tenantId = this.tenantAddressView.getText().toString();
        String userName = this.userCodeEdit.getText().toString();
        if (tenantId.length() == 0) {
            AlertDialogs.createWarningDialog(this, "请先选择服务器！").show();
        } else if (userName.length() == 0) {
            AlertDialogs.createWarningDialog(this, "请先输入登录名！").show();
        } else if (CommonConfig.debugMode) {
            if (!userName.equals(this.settings.getConfigValue("usercode"))) {
                AlertDialogs.createWarningDialog(this, "与上次登录人员不符，不能离线登录！").show();
            } else {
                if (!this.passwordEdit.getText().toString().equals(
                        this.settings.getConfigValue("userpwd"))) {
                    AlertDialogs.createWarningDialog(this, "与上次登录密码不符，不能离线登录！").show();
                } else {
                    done = this.loginOffline();
                }
            }
        } else {
            // The online path returns true at once; the actual login runs on UpdateCheckThread
            // while the progress message is shown, with "启动中..." for a startup call.
            done = true;
            this.showProgress(isStartup ? "启动中..." : "登录中...");
            (new UpdateCheckThread(this)).start();
        }

        return done;
    }

    protected abstract void onLoginReady();

    /**
     * 打开服务器选择窗口。
     *
     * @param isPlatform 是平台设置还是租户设置。
     */
    protected final void openTenantChooser(final boolean isPlatform) {
        // Both branches send the same extras except platformsvr ("1" for platform, "0" for
        // tenant); the platform branch also turns on the static adminMode, which stays set until
        // onCreate resets it.
        if (isPlatform) {
            CommonConfig.adminMode = true;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("platformsvr", "1");
            bundle.putString("tenantid", "0");
            bundle.putString("svrname", "");
            bundle.putString("svraddr", "");
            bundle.putString("svraddr2", "");

            intent.putExtras(bundle);
            intent.setClass(this, ChoiceTenantActivity.class);
            // Request code 1001 is the one onActivityResult uses to read back the chosen server.
            this.startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("platformsvr", "0");
            bundle.putString("tenantid", "0");
            bundle.putString("svrname", "");
            bundle.putString("svraddr", "");
            bundle.putString("svraddr2", "");

            intent.putExtras(bundle);
            intent.setClass(this, ChoiceTenantActivity.class);
            this.startActivityForResult(intent, 1001);
        }
    }

    /**
     * 获取下一步要运行的业务窗口信息。
     *
     * @return 下一步要运行的业务窗口信息
     */
    public abstract Intent getNextIntent();

    /***
     * 启动主对话框。
     */
    public final void startMainActivity() {
        // marked application is now started
        this.globalApp.setActive(true);
        // Marking the application active before finishing tells onDestroy not to close the config
        // database when this screen is left for the main activity.
        Intent intent = this.getNextIntent();
        this.startActivity(intent);
        this.finish();
    }

    /***
     * 开始搜索配置文件。
     */
    protected final void searchConfigFiles() {
        // The search runs on ConfigReadThread so the UI thread is not blocked while storage is
        // scanned; the progress message is shown first.
        Log.d(this.logTag, "search RaldeRel config");
        this.showProgress("正在搜索配置文件，请稍候。。。");
        (new ConfigReadThread(this)).start();
    }

    /**
     * 注册服务平台信息。
     */
    protected final void registerPlatforms() {
        // An empty list registers nothing and leaves the current platform unchanged.
        if (this.platformConfigs.length() == 0) {
            return;
        }

        ServerListDao serverDao = new ServerListDao(this.globalApp);
        int count = 0;
        // Records without a Name or Url1 are skipped; each valid record replaces any stored server
        // of the same name by delete then insert. For example, [{Name:"",Url1:"a"},
        // {Name:"A",Url1:"u1"}, {Name:"B",Url1:"u2"}] stores A and B, and only A becomes the
        // current platform.
        for (int i = 0; i < this.platformConfigs.length(); i++) {
            JSONObject item = this.platformConfigs.optJSONObject(i);
            String serverName = AppUtils.nullToEmpty(item.optString("Name")).trim();
            String mainUrl = AppUtils.nullToEmpty(item.optString("Url1")).trim();
            String mirrorUrl = AppUtils.nullToEmpty(item.optString("Url2")).trim();
            if (AppUtils.isNullOrEmpty(serverName) || AppUtils.isNullOrEmpty(mainUrl)) {
                continue;
            } else {
                serverDao.deleteServer(serverName);
                serverDao.insertServer(serverName, mainUrl, mirrorUrl);
                // count only marks the first valid record, so exactly one savePlatform call
                // happens per registration.
                if (count == 0) {
                    this.savePlatform(serverName, mainUrl, mirrorUrl);
                }

                count++;
            }
        }
    }

    /**
     * 隐藏键盘。
     */
    public final void hideKeyboard() {
        // Without a focused view there is no window token to use, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 封装调用子窗口返回的数据。
     *
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 返回数据
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                Bundle bundle = data.getExtras();
                // Choosing a platform saves it and reloads the configuration; since a name is now
                // stored, loadPlatformConfig skips the file search and just applies the new URLs.
                if ("1".equals(bundle.getString("platformsvr"))) {
                    this.savePlatform(bundle.getString("svrname"),
                            bundle.getString("svraddr"),
                            bundle.getString("svraddr2"));
                    this.loadPlatformConfig();
                    this.logoLoaded = false;
                } else {
                    // Choosing a tenant updates the static tenantId, the four tenant settings and
                    // the three views together, so a later login reads the new address from
                    // tenantAddressView.
                    String serverName = bundle.getString("svrname");
                    String tenantUrl = bundle.getString("svraddr");
                    String mirrorUrl = bundle.getString("svraddr2");
                    String tenantId = bundle.getString("tenantid");
                    CommonConfig.tenantId = tenantId;
                    this.settings.setConfig("tenantid", tenantId);
                    this.settings.setConfig("tenantname", serverName);
                    this.settings.setConfig("tenantaddr", tenantUrl);
                    this.settings.setConfig("tenantaddr2", mirrorUrl);
                    this.tenantNameView.setText(serverName);
                    this.tenantAddressView.setText(tenantUrl);
                    this.tenantAddress2View.setText(mirrorUrl);
                    // Cleared so the logo for the newly chosen server is loaded again rather than
                    // the old one being kept.
                    this.logoLoaded = false;
                }
            } else if (requestCode == 0xc0de) {
                // The SCAN_RESULT extra holds the decoded QR text.
                String scanData = data.getStringExtra("SCAN_RESULT");
                if (!AppUtils.isNullOrEmpty(scanData)) {
                    // Text starting with "http" is treated as a config URL and downloaded to
                    // RaldeRel.cfg.tmp in the app directory; ConfigFileListener receives the final
                    // name without ".tmp". Text containing "<Platform>" is parsed directly as XML,
                    // and any other content is ignored.
                    if (scanData.startsWith("http")) {
                        String fileName = this.globalApp.getAppDir() + "RaldeRel.cfg";

                        this.showProgress("获取配置信息...");
                        FileDownloader downloader = new FileDownloader();
                        downloader.setSuccessListener(new ConfigFileListener(this, fileName));
                        downloader.setErrorListener(new ConfigDownloadErrorListener(this));
                        downloader.download(scanData, fileName + ".tmp");
                    } else if (scanData.contains("<Platform>")) {
                        this.parseConfig(scanData);
                    }
                }
            }
        }

    }

    /**
     * 创建窗口事件.
     *
     * @param savedInstanceState 保存的窗口状态
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Setup order matters: the application is initialized before the layout, settings caches
        // and navigator queues are cleared before any config is read, and the platform config is
        // loaded before the tenant views are filled.
        super.onCreate(savedInstanceState);

        // 初始化应用
        this.globalApp = (BaseGlobal) this.getApplication();
        this.globalApp.markInitialized();
        this.globalApp.applyConfigTheme();

        // 创建窗口
        this.setContentView(LayoutIds.login);

        // 应用配置和数据读写操作
        this.settings = this.globalApp.getConfig();
        this.settings.clearCaches();
        this.fileManager = this.globalApp.getSession();
        this.globalApp.getNavigator().clearHandlers();
        this.globalApp.getNavigator().clearQueue();

        // 应用相关参数
        this.packageName = this.getPackageName();
        this.logTag = this.globalApp.getAppCode();
        this.resources = this.getResources();
        // Tablet mode is taken from the screenType string resource, so the layout variant chosen
        // by resources decides it.
        CommonConfig.tabletMode = "tablet".equals(this.resources.getString(TagIds.screenType));
        // Offline mode is always reset here; only loginOffline turns it back on.
        CommonConfig.debugMode = false;

        // 设置应用名称标题
        AlertDialogs.progressTitle = this.resources.getString(this.resources.getIdentifier(
                "app_name", "string", this.packageName));

        // 人员代码
        this.userCodeEdit = (EditText) this.findViewById(ViewIds.userCode);
        // The watcher and touch listener are attached before saved values are restored below, so
        // restoring the user code also reaches the watcher.
        this.userCodeEdit.addTextChangedListener(this.userCodeWatcher);
        // 设置触摸事件
        this.userCodeEdit.setOnTouchListener(this.touchListener);

        this.passwordEdit = (EditText) this.findViewById(ViewIds.password);
        this.tenantNameView = (TextView) this.findViewById(ViewIds.tenantName);
        this.tenantAddressView = (TextView) this.findViewById(ViewIds.tenantAddress);
        this.tenantAddress2View = (TextView) this.findViewById(ViewIds.tenantAddress2);
        this.saveIdCheck = (CheckBox) this.findViewById(ViewIds.saveId);
        this.savePwdCheck = (CheckBox) this.findViewById(ViewIds.savePwd);
        this.logoImage = (ImageView) this.findViewById(ViewIds.logoImage);

        // Admin mode starts off; it is read after loadPlatformConfig to decide whether the tenant
        // addresses are shown.
        CommonConfig.adminMode = false;

        this.globalApp.setActive(false);

        // 登录按钮
        Button createButton = (Button) this.findViewById(ViewIds.loginButton);
        createButton.setOnClickListener(new LoginClickListener(this));

        // add event to choose server
        Button serverButton = (Button) this.findViewById(ViewIds.serverButton);
        serverButton.setOnClickListener(new TenantChooseClickListener(this));

        Button scanFileButton = (Button) this.findViewById(ViewIds.scanFileButton);
        // The scan-file button is hidden but still gets a listener, so it only acts if something
        // makes it visible again.
        scanFileButton.setVisibility(View.GONE);
        scanFileButton.setOnClickListener(new HiddenButtonListener(this));

        ImageView logoView = (ImageView) this.findViewById(ViewIds.developerLogo);
        logoView.setOnLongClickListener(new LogoLongClickListener(this));

        // 读取自定义Logo图标
        this.globalApp.getConfig().isConfigEmpty();
        DataStore settings = this.settings;
        // Three keywords, matched ignoring case, clear the drawable path and choose a built-in
        // logoChoice: "RaldeRel" gives 1, "None" gives 2 and "About" gives 0. Any other value is
        // reduced by DataStore.getFileName and looked up in the session's files directory; an
        // empty value changes nothing.
        String logoIcon = settings.getCategoryConfig("Logo/Icon", "FileURL", "");
        if (!TextUtils.isEmpty(logoIcon)) {
            if ("RaldeRel".equalsIgnoreCase(logoIcon)) {
                CommonConfig.setDrawableFromPath("");
                CommonConfig.logoChoice = 1;
            } else if ("None".equalsIgnoreCase(logoIcon)) {
                CommonConfig.setDrawableFromPath("");
                CommonConfig.logoChoice = 2;
            } else if ("About".equalsIgnoreCase(logoIcon)) {
                CommonConfig.setDrawableFromPath("");
                CommonConfig.logoChoice = 0;
            } else {
                String iconName = DataStore.getFileName(logoIcon);
                CommonConfig.setDrawableFromPath(this.fileManager.getFilesPath() + iconName);
            }
        }

        // 加载平台地址配置
        this.loadPlatformConfig();

        // 默认租户地址
        CommonConfig.tenantId = this.settings.getConfigOrDefault("tenantid", "0");

        // 默认缩放因子
        CommonConfig.scale = this.resources.getDimensionPixelSize(DimenIds.scaleSize);

        // 租户信息
        this.tenantNameView.setText(this.settings.getConfigValue("tenantname"));
        this.tenantAddressView.setText(this.settings.getConfigValue("tenantaddr"));
        this.tenantAddress2View.setText(this.settings.getConfigValue("tenantaddr2"));

        // hide server address if not platform edition
        if (!CommonConfig.adminMode) {
            // INVISIBLE keeps the address views' text and their layout space, so performLogin can
            // still read the tenant address.
            this.tenantAddressView.setVisibility(View.INVISIBLE);
            this.tenantAddress2View.setVisibility(View.INVISIBLE);
        }

        // 恢复用户信息，密码等输入框
        this.userCodeEdit.setText(this.settings.getConfigValue("usercode"));
        this.passwordEdit.setText(this.settings.getConfigValue("userpwd"));
        // The defaults differ: the user code is kept unless issaveid is exactly "0", so a fresh
        // install keeps it, while the password is kept only when issavepwd is exactly "1".
        // Unchecked boxes then clear the restored text.
        this.saveIdCheck.setChecked(!"0".equals(this.settings.getConfigValue("issaveid")));
        this.savePwdCheck.setChecked("1".equals(this.settings.getConfigValue("issavepwd")));
        if (!this.saveIdCheck.isChecked()) {
            this.userCodeEdit.setText("");
        }
        if (!this.savePwdCheck.isChecked()) {
            this.passwordEdit.setText("");
        }

        // add app shortcut to desktop
        if (!"1".equals(this.settings.getConfigValue("app_shortcut"))) {
            Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AlertDialogs.progressTitle);
            installIntent.putExtra("duplicate", false);
            String shortcutClass = this.getLocalClassName();
            // getLocalClassName gives a name relative to the package, so the package name is
            // prefixed unless it already looks fully qualified.
            if (!shortcutClass.startsWith("com.")) {
                shortcutClass = this.getPackageName() + "." + shortcutClass;
            }

            ComponentName component = new ComponentName(this.getPackageName(), shortcutClass);
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    .setComponent(component);
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            String logoName = this.globalApp.getAppIconName();
            // getIdentifier returns 0 for an unknown name, and in that case the pic_product
            // drawable is used as the icon.
            int resId = this.resources.getIdentifier(logoName, "drawable", this.packageName);
            installIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            this,
                            resId != 0 ? resId : this.resources.getIdentifier("pic_product",
                                    "drawable", this.packageName)));
            this.sendBroadcast(installIntent);

            this.settings.setConfig("app_shortcut", "1");
        }

        // 设置用户登录事件
        this.fileManager.setToken(this.userCodeEdit.getText().toString());
        this.settings.closeDatabase();

        // 加载平台产品图片。
        if (BaseService.isDefaultUrl(this.fileManager.getPlatformUrl())) {
            this.logoLoaded = true;
            this.setDefaultLogo();
        } else {
            try {
                String logoFile = this.fileManager.getFilesPath() + "imgLogon.png";
                File file = new File(logoFile);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(logoFile));
                    this.logoImage.setImageBitmap(bitmap);
                    this.logoLoaded = true;
                } else {
                    this.logoLoaded = false;
                    this.setDefaultLogo();
                }
            } catch (FileNotFoundException e) {
                this.logoLoaded = false;
                this.setDefaultLogo();
                e.printStackTrace();
            }
        }

        ImageView iv = (ImageView) this.findViewById(ViewIds.developerLogo);
        DataStore settingsObj = this.settings;
        String developerName = DataStore.getFileName(settingsObj.getCategoryConfig(
                "Logo/Developer", "FileURL", ""));
        // With no developer logo configured, or when its file is missing, the view stays visible
        // but blank; decode failures are only logged and leave the view unchanged.
        if (TextUtils.isEmpty(developerName)) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(null);
            iv.setImageResource(0);
        } else {
            String logoFile = this.fileManager.getFilesPath() + developerName;
            if ((new File(logoFile)).exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(logoFile));
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(this.globalApp.getAppCode(), "2" + e.getMessage());
                }
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setImageBitmap(null);
                iv.setImageResource(0);
            }
        }

        final ImageView logoview = (ImageView) this.findViewById(ViewIds.partnerLogo);
        DataStore logoSettings = this.settings;
        String partnerName = DataStore.getFileName(logoSettings.getCategoryConfig("Logo/Partner",
                "FileURL", ""));
        // Every branch except a decode failure hides the user code and password labels; the
        // partner logo image is shown only when its file exists and decodes.
        if (TextUtils.isEmpty(partnerName)) {
            TextView tvPassgword = ((TextView) this.findViewById(ViewIds.passwordLabel));
            tvPassgword.setVisibility(View.INVISIBLE);

            TextView tvUserCode = ((TextView) this.findViewById(ViewIds.userCodeLabel));
            tvUserCode.setVisibility(View.INVISIBLE);

            logoview.setVisibility(View.VISIBLE);
            logoview.setImageResource(0);
        } else {
            String logoFile = this.fileManager.getFilesPath() + partnerName;
            if ((new File(logoFile)).exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(logoFile));
                    logoview.setVisibility(View.VISIBLE);
                    logoview.setImageBitmap(bitmap);

                    TextView tvPassgword = ((TextView) this.findViewById(ViewIds.passwordLabel));
                    tvPassgword.setVisibility(View.INVISIBLE);

                    TextView tvUserCode = ((TextView) this.findViewById(ViewIds.userCodeLabel));
                    tvUserCode.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(this.globalApp.getAppCode(), "1" + e.getMessage());
                }
            } else {
                TextView tvPassgword = ((TextView) this.findViewById(ViewIds.passwordLabel));
                tvPassgword.setVisibility(View.INVISIBLE);

                TextView tvUserCode = ((TextView) this.findViewById(ViewIds.userCodeLabel));
                tvUserCode.setVisibility(View.INVISIBLE);

                logoview.setVisibility(View.VISIBLE);
                logoview.setImageResource(0);
            }
        }

        // Extras can prefill the user code, password and token. A non-empty UserCode starts an
        // automatic login as a startup call: the progress bar is hidden first and shown again when
        // tryLogin returns false, as it does while Wi-Fi is connecting or after a failed check.
        this.tokenId = "";
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();

            if (bundle.containsKey("UserCode")) {
                this.userCodeEdit.setText(bundle.getString("UserCode"));
            }

            if (bundle.containsKey("Password")) {
                this.passwordEdit.setText(bundle.getString("Password"));
            }

            if (bundle.containsKey("TokenID")) {
                this.tokenId = bundle.getString("TokenID");
            }

            if (!AppUtils.isNullOrEmpty(bundle.getString("UserCode"))) {
                this.setProgressVisible(false);

                if (!this.tryLogin(true)) {
                    this.setProgressVisible(true);
                }
                // Returning here skips the reset below, so a TokenID passed with the auto-login is
                // kept.
                return;
            }
        }
        this.tokenId = "";
    }

    @Override
    protected void onDestroy() {
        Log.d(this.logTag, "Login Destroy");
        // is application exit, close db connection
        if (!this.globalApp.active) {
            this.globalApp.getConfig().closeDatabase();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the Wi-Fi listener stops connection events from reaching this activity while it
        // is not in the foreground.
        this.globalApp.getConfigStore().setStateListener(null);
    }
}
