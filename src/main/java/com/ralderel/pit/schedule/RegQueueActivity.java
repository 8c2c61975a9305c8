/*
 * Shows outpatient queue call numbers in two modes chosen by the category from the intent: "-1"
 * for the user's own queues, anything else for one category. onCreate reads Category, Code and
 * Title and defaults the first two to "-1". loadData gets the DataLoader, and bindEvents builds
 * the page and calls perform. perform sends the matching query to PersonSvr with the result and
 * error callbacks. showQueueList renders whatever queueArray holds with a mode-specific adapter,
 * and onSaveInstanceState keeps the three values so onCreate can restore them.
 */
package com.ralderel.pit.schedule;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import java.util.List;

import org.json.JSONArray;

public class RegQueueActivity extends BaseActivity {

	JSONArray queueArray;
	TextView emptyView;
	ListView listView;

	private TextView listTitleView;
	private TextView gridTitleView;
	private GridView gridView;
	List queueItems;

	String category;
	private String code;
	String title;

	private DataLoader requestSender;
	int requestId;

	private DataCallback successCallback = new RegQueueResultCallback(this);
	private ErrorCallback errorCallback = new RegQueueErrorCallback(this);

	Handler handler = new RegQueueHandler(this);

	final void perform() {

		showProgress("获取叫号信息...");

		// When the app object has no user code, the code stored in config under usercode is used
		// instead.
		String userCode = app.getUserCode();
		if (AppUtils.isNullOrEmpty(userCode)) {
			userCode = settings.getConfigValue("usercode");
		}

		StringBuilder sb = new StringBuilder();
		sb.append("{");

		// In own-queue mode only the user code is sent. In category mode the category and code are
		// added, so "-1" goes in Code when none was given.
		if ("-1".equals(category)) {
			sb.append("\"getMZQueueByPat\":{");
			sb.append("\"UserCode\":").append(DateUtil.toJsonString(userCode));
			sb.append("}");
		} else {
			sb.append("\"getMZQueueByCategory\":{");
			sb.append("\"UserCode\":").append(DateUtil.toJsonString(userCode));
			sb.append(",\"Category\":\"").append(category).append("\"");
			sb.append(",\"Code\":\"").append(code).append("\"");
			sb.append("}");
		}

		sb.append("}");

		// requestSender comes from loadData, so perform relies on loadData having run before it.
		this.requestSender.sendRequest(this.requestId, "PersonSvr", sb.toString(), successCallback, errorCallback, true);
	}

	// Shows the loaded queue rows, or the no-data hint when there are none.
	static void showQueueList(RegQueueActivity activity) {
		if (activity.queueArray != null && activity.queueArray.length() != 0) {
			activity.emptyView.setVisibility(View.GONE);

			// Own-queue rows map Period, Doctor, Dept, CurNo and OrdNo. Category rows map Name,
			// CurNo and Memo and also get RegQueueSubItemClickListener for taps.
			if ("-1".equals(activity.category)) {
				RegQueueJsonAdapter adapter = new RegQueueJsonAdapter(activity, activity, activity.queueArray, ThemeUtil.getLayoutId(activity, "regqueue_listitem_pat"),
						new String[] { "Period", "Doctor", "Dept", "CurNo", "OrdNo" },
						new int[] { R.id.regqueue_period, R.id.regqueue_doctor, R.id.regqueue_dept, R.id.regqueue_curno, R.id.regqueue_ord });
				activity.listView.setAdapter(adapter);
			} else {
				RegQueueArrayAdapter adapter = new RegQueueArrayAdapter(activity, activity, activity.queueArray, ThemeUtil.getLayoutId(activity, "regqueue_listitem_category"),
						new String[] { "Name", "CurNo", "Memo" },
						new int[] { R.id.regqueue_dept, R.id.regqueue_curno, R.id.regqueue_desc });
				activity.listView.setAdapter(adapter);
				activity.listView.setOnItemClickListener(new RegQueueSubItemClickListener(activity));
			}
		} else {
			// With no rows only the hint is shown, and the list keeps any adapter it already had.
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void loadData() {

		this.requestSender = DataLoader.getInstance(this.app);
	}

	@Override
	protected final void bindEvents() {

		super.bindEvents();
		this.initViews();
		
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "regqueue_page"), null));

		this.listTitleView = (TextView) findViewById(R.id.datalist_title);
		this.emptyView = (TextView) findViewById(R.id.datalist_nodata);
		this.listView = (ListView) findViewById(R.id.datalist_list);

		this.gridView = (GridView) findViewById(R.id.datalist_gridview);
		this.gridTitleView = (TextView) findViewById(R.id.datalist_gridtitle);

		Button refreshButton = (Button) findViewById(R.id.datalist_btnrefresh);
		refreshButton.setOnClickListener(new RegQueueClickListener(this));

		// Own-queue mode also shows a grid of queue categories read from local basic info for this
		// tenant. The grid and its title are hidden when none are stored.
		if ("-1".equals(category)) {
			Cursor cr = this.settings.queryBasicInfoByCode(ThemeUtil.tenantId, "RegistQueue", "-1", "1");
			this.queueItems = this.settings.cursorToList(cr, "");
			cr.close();

			if (this.queueItems.size() == 0) {
				this.gridView.setVisibility(View.GONE);
				this.gridTitleView.setVisibility(View.GONE);
			} else {
				if (queueItems == null || queueItems.size() == 0) {
					this.gridView.setVisibility(View.GONE);
				} else {
					// Each grid cell shows the item's Name, and RegQueueItemClickListener handles
					// taps.
					RegQueueMappedAdapter adater = new RegQueueMappedAdapter(this, this, queueItems, ThemeUtil.getLayoutId(this, "regqueue_griditem"),
							new String[] { "Name" }, new int[] { R.id.txtname });
					this.gridView.setAdapter(adater);
					this.gridView.setOnItemClickListener(new RegQueueItemClickListener(this));
				}
			}
		} else {
			titleView.setText(title);
			this.gridView.setVisibility(View.GONE);
			this.gridTitleView.setVisibility(View.GONE);
		}

		// The list title is shown only in own-queue mode.
		if (!"-1".equals(category)) {
			this.listTitleView.setVisibility(View.GONE);
		}

		perform();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A restored state takes precedence over the launching intent's extras, which keeps the
		// defaulted values when the activity is recreated.
		Bundle bl = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();
		category = bl.getString("Category");
		if (AppUtils.isNullOrEmpty(category)) {
			category = "-1";
		}

		code = bl.getString("Code");
		if (AppUtils.isNullOrEmpty(code)) {
			code = "-1";
		}

		title = bl.getString("Title");

		// The second argument is true only when a specific category was given.
		super.initView(savedInstanceState, !"-1".equals(category));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("Category", this.category);
		outState.putString("Code", this.code);
		outState.putString("Title", this.title);
	}

}
