/*
 * Lets the user pick a server entry from a list, and in platform mode keep platform addresses
 * taken from a configuration file or a scanned code. onCreate reads the "platformsvr" extra to
 * choose the mode. loadServers then either starts a background load behind a progress dialog or
 * redraws the list from the config already held. In platform mode, readConfig finds the XML config
 * in fixed places or by a background search, and parseConfigXml hands it to XmlConfigParser with a
 * fresh servers array. saveServerList writes servers into ServerListDao and reloads. The handler,
 * threads and listeners all receive this activity as their owner.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.util.XmlConfigParser;
import com.ralderel.common.database.ServerListDao;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.picker.DismissListener;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.core.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置地址活动类.
 */
public class ChoiceTenantActivity extends BaseActivity {
	boolean platformMode = false;
	BaseGlobal app;
	
	/**
	 * Null until a load finishes. A getRet() of 0 is treated like no data: loadServers fetches
	 * again and refreshServerList shows the returned message.
	 */
	ServerResponse config = null;
	Cursor cursor = null;
	
	Intent intent;
	ServerListDao tenantStore;
	ListView serviceListView;
	EditText url2Edit, nameEdit, urlEdit;
	CheckedTextView selectedCheck;
	/** The position tag of the checked list row, kept while that row is redrawn or scrolled away. */
	Object selectedPosition;
	CheckedTextView selectAllCheck;

	JSONArray servers;
	JSONArray services;
	int mode;
	Handler handler = new ServiceListHandler(this);
	
	/**
	 * Stores flag in mode, then fetches the list in the background when there is no usable config,
	 * or redraws straight from the config already held. onCreate passes 0 and saveServerList
	 * passes 1.
	 */
	private void loadServers(int flag) {
		mode = flag;
		if (config == null || config.getRet() == 0) {
			new LoadServerListThread(this).start();
			this.showProgress("获取服务列表...");
		} else {
			this.refreshServerList();
		}
	}

	/**
	 * 隐藏软键盘.
	 * 
	 * @param activity
	 *            the activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Does nothing when no view has focus, because the window token comes from the focused
		// view.
		if (view != null && activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 记录当前选中项，并取消之前选中项的勾选.
	 * 
	 * @param check
	 *            当前选中项
	 */
	void setSelectedCheck(CheckedTextView check) {
		// Keeps at most one row checked. Picking row B after row A unchecks A, while clicking A
		// again leaves it alone so its own toggled state stands and an unchecked row clears the
		// remembered position.
		if (selectedCheck != null && selectedCheck != check) {
			selectedCheck.setChecked(false);
		}
		selectedCheck = check;
		selectedPosition = check.isChecked() ? check.getTag() : null;
	}

	/**
	 * 解析平台配置文件.
	 * 
	 * @param strXml
	 *            平台配置文件内容
	 */
	private void parseConfigXml(String strXml) {
		if (AppUtils.isNullOrEmpty(strXml)){
			return;
		}
		// Text without an XML declaration gets a UTF-8 one prepended, so a bare "<Platform>"
		// snippet from a scan parses like a file.
		strXml = strXml.trim();
		if (!strXml.startsWith("<?xml")){
			strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + strXml;
		}
		// Replaced before each parse, so entries from an earlier file or scan are dropped rather
		// than merged.
		servers = new JSONArray();
		XmlConfigParser parser = new XmlConfigParser("SvrAddr", new TenantParserCallback(this));
		try {
			Log.d(app.getAppCode(), "parse xml");
			parser.parse(strXml);
		} catch (Exception e) {
			Log.d(app.getAppCode(), "parse xml error." + e.getMessage());
			Toast.makeText(this, "解析配置文件失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示租户列表.
	 */
	final void refreshServerList() {
		// Platform mode lists rows from the cursor field with columns NAME, URL and URL2. The
		// other mode lists the "SvrList" rows of config.
		if (platformMode){
			TenantCursorAdapter adapter = new TenantCursorAdapter(this, this, LayoutIds.tenantItem, 
					cursor, new String[]{"NAME","URL","URL2"}, new int[]{ViewIds.itemName, ViewIds.itemUrl, ViewIds.itemUrl2});
	        serviceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        serviceListView.setAdapter(adapter);
		} else {
			if (config != null){
				// A return code of 0 shows the server's message instead of a list. A null config
				// shows nothing at all.
				if (config.getRet() == 0){
					AlertDialogs.createWarningDialog(this, config.getMsg()).show();
				} else {
			        services = config.getDataRows("SvrList");
					if (services != null){
				        TenantListAdapter adapter = new TenantListAdapter(this, this, LayoutIds.tenantItem, 
				        		services, new String[] {"TenantName", "ServiceURL", "ServiceURL2"}, 
				        		new int[] {ViewIds.itemName, ViewIds.itemUrl, ViewIds.itemUrl2});
				        serviceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				        serviceListView.setAdapter(adapter);
			        }
				}
			}
		}
	}

	/**
	 * 递归搜索配置文件.
	 * 
	 * @param path
	 *            搜索路径
	 * @param fileName
	 *            文件名
	 * @param recursionTime
	 *            递归层数
	 * @return 配置文件路径
	 */
	protected final String findFileRecursive(String path, String fileName, int recursionTime) {
		// Returns "" when the directory can't be listed or is empty. Each level checks its own
		// readable files first and only then descends into readable subdirectories in listing
		// order, so a match near the top wins over a deeper one.
		File file = new File(path);
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			return "";
		} else {
			recursionTime++;
			for (File f : files) {
				// Matching is by suffix, so a search for "RaldeRel.config" also accepts a file
				// named "oldRaldeRel.config".
				if (f.isFile() && f.canRead() && f.getName().endsWith(fileName)) {
					return f.getAbsolutePath();
				}
			}

			for (File f : files) {
				if (f.isDirectory() && f.canRead()) {
					String fp = findFileRecursive(f.getAbsolutePath(), fileName, recursionTime);
					if (!TextUtils.isEmpty(fp))
						return fp;
				}
			}
		}
		return "";
	}

	/**
	 * 显示重新扫描界面.
	 */
	protected final void showRescanDialog() {
		// Offers a QR scan, a file search or dismissal. Tapping outside the dialog does not close
		// it.
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("选择")
				.setIcon(CommonConfig.getLogoDrawable(this))
				.setMessage("重新加载平台配置信息。")
				.setPositiveButton("扫一扫", new ScanQrListener(this))
				.setNeutralButton("搜索文件", new SearchClickListener(this))
				.setNegativeButton("以后再说", new DismissListener())
				.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * 装载配置文件.
	 * 
	 * @param fileName
	 *            配置文件路径
	 */
	protected final void loadConfigFile(String fileName, boolean warning) {
		// With no file name, the user is told only when warning is true. readConfig passes false,
		// so nothing is announced from there.
		if (TextUtils.isEmpty(fileName)) {
			Log.d(app.getAppCode(), "RaldeRel config is not found.");
			if (warning) {
				Toast.makeText(this, "未能找到配置文件！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.d(app.getAppCode(), "RaldeRel config:" + fileName);
			File file = new File(fileName);
			long fileSize = file.length();
			// The buffer is sized from the file length, and the bytes are decoded below with the
			// platform default charset.
			byte[] buffer = new byte[(int) fileSize];
			try {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileName));
				bis.read(buffer);
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(app.getAppCode(), "load RaldeRel.config error."
						+ e.getMessage());
				return;
			}
			parseConfigXml(new String(buffer));
		}
	}

	/**
	 * 读取配置文件.
	 */
	public final void readConfig() {
		Log.d(app.getAppCode(), "start readConfig");
		// Without mounted external storage, no file is looked for.
		if (!BaseGlobal.isSdCardMounted()) {
			Log.d(app.getAppCode(), "sdCard not exit");
		} else {
			// Candidates are tried in order: RaldeRel.config, then RaldeRel.cfg in the app
			// directory, then the same two names at the storage root. The first one that exists is
			// loaded.
			String fileName = app.getAppDir() + "RaldeRel.config";
			if (!new File(fileName).exists()){
				fileName = app.getAppDir() + "RaldeRel.cfg";
				if (!new File(fileName).exists()){
					fileName = Environment.getExternalStorageDirectory() + "/RaldeRel.config";
					if (!new File(fileName).exists()) {
						fileName = Environment.getExternalStorageDirectory() + "/RaldeRel.cfg";
						if (!new File(fileName).exists()) {
							Log.d(app.getAppCode(), "RaldeRel.config not exit");
							fileName = null;
						}
					}
				}
			}
			
			// Only when all four are missing does the slower directory search run, on a background
			// thread behind a progress dialog.
			if (TextUtils.isEmpty(fileName)){
				this.showProgress("正在搜索配置文件，请稍候。。。");
				new ConfigFileThread(this).start();
			} else {
				loadConfigFile(fileName, false);
			}
		}
	}

	/**
	 * 保存平台/租户到本地.
	 */
	protected final void saveServerList() {
		Log.d(app.getAppCode(), "svrList" + servers.length());

		ServerListDao sd = new ServerListDao(app);
		// An entry needs a non-empty trimmed name and Url1. Any row with the same name is deleted
		// before the insert, so a name repeated in the list ends up with the later entry's
		// addresses.
		for (int i = 0; i < servers.length(); i++) {
			JSONObject server = servers.optJSONObject(i);
			String name = AppUtils.nullToEmpty(server.optString("Name")).trim();
			String url1 = AppUtils.nullToEmpty(server.optString("Url1")).trim();
			String url2 = AppUtils.nullToEmpty(server.optString("Url2")).trim();
			if (!AppUtils.isNullOrEmpty(name)
					&& !AppUtils.isNullOrEmpty(url1)) {
				sd.deleteServer(name);
				sd.insertServer(name, url1, url2);
			}
		}
		loadServers(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful result with request code 49374 is handled; any other result is
		// ignored.
		if (resultCode == RESULT_OK && requestCode == 49374) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			if (!AppUtils.isNullOrEmpty(contents)){
				// A scanned URL is downloaded to a ".tmp" file next to RaldeRel.cfg, with success
				// and failure handlers. Scanned text holding "<Platform>" is parsed directly, and
				// anything else is dropped.
				if (contents.startsWith("http")){
					String cfgFileName = app.getAppDir() + "RaldeRel.cfg";
					this.showProgress("获取配置信息...");
					FileDownloader fd = new FileDownloader();
					fd.setSuccessListener(new ConfigDownloadSuccessHandler(this, cfgFileName));
					fd.setErrorListener(new ConfigDownloadFailHandler(this));
					fd.download(contents, cfgFileName + ".tmp");
				} else if (contents.contains("<Platform>")){
					parseConfigXml(contents);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		this.setContentView(LayoutIds.choiceTenant);

		app = (BaseGlobal)this.getApplication();
        tenantStore = new ServerListDao(app);
        
		serviceListView = (ListView) findViewById(ViewIds.serviceList);
		
		Bundle bundle = this.getIntent().getExtras();
		// The extras bundle must be present, and platform mode is on only for the exact string
		// "1".
		platformMode = "1".equals(bundle.getString("platformsvr"));
		
		loadServers(0);

		// 修改TitleBar
		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.titleBar);
		if (CommonConfig.fullScreen){
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		serviceListView.setClickable(true);
		
		TextView title = (TextView) findViewById(ViewIds.titleText);
		// In platform mode the extra title button rereads the config file. In the other mode it
		// opens the rescan dialog.
		if (platformMode){
			title.setText("请选择服务器                 ");
			
			Button button = (Button) this.findViewById(ViewIds.titleExtraButton);
			button.setText("读配置");
			button.setVisibility(Button.VISIBLE);
			button.setOnClickListener(new ReadConfigClickListener(this));
		} else {
			Button button = (Button) findViewById(ViewIds.titleExtraButton);		
	        button.setVisibility(Button.VISIBLE);
	        button.setOnClickListener(new ShowRescanListener(this));
	        
			title.setText("请选择应用服务器                 ");
		}

		nameEdit = (EditText) findViewById(ViewIds.editName);
		urlEdit = (EditText) findViewById(ViewIds.editUrl);		
		url2Edit = (EditText) findViewById(ViewIds.editUrl2);
		
		nameEdit.setText("");
		urlEdit.setText("");
		url2Edit.setText("");
		
		intent = getIntent();

		Button closeButton = (Button) findViewById(ViewIds.btnClose);
		closeButton.setOnClickListener(new CloseClickListener(this));

		Button okButton = (Button) findViewById(ViewIds.btnOk);
		okButton.setOnClickListener(new ConfirmClickListener(this));

		//设置全选按钮
		selectAllCheck = (CheckedTextView) findViewById(ViewIds.checkSelectAll);
		selectAllCheck.setTag("");
		if (selectAllCheck != null) {
			selectAllCheck.setOnClickListener(new ServiceCheckListener(this));
		}
        
		// Outside platform mode the manual entry fields are hidden and squeezed to 1 pixel high,
		// so the list takes the space.
		if (!platformMode){
			RelativeLayout linearLayout2 = (RelativeLayout)findViewById(ViewIds.inputLayout);
			linearLayout2.setVisibility(View.INVISIBLE);
			LayoutParams params = linearLayout2.getLayoutParams();
			params.height = 1;
		}
	}
}
