package com.ralderel.pit.sheet;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.ui.SheetDetailActivity;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.TitleBar;
import com.ralderel.util.ThemeUtil;

import java.util.List;

/**
 * Detail screen for one sheet. editPermission decides whether the current user may edit, must
 * confirm before saving, or may only view.
 */
public class DocSheetDetailActivity extends SheetDetailActivity {
	private TitleBar _viewFinder;
	protected AppGlobal appGlobal;
	// 0 只读, 1 可编辑, 2 修改前需确认
	protected int editPermission = 1;
	protected int unusedMode = 0;
	protected boolean loaded = false;
	protected int counter = 0;
	
	@Override
	public final Cursor queryOptions(String code1, String code2) {
		return sheetStore.queryItemOptions(code1, code2);
	}

	@Override
	public final Cursor queryDetailItems(String code1, String code2, String code3) {
		return sheetStore.querySheetItems(code1, code2, code3);
	}

	@Override
	public final void fillSheetValues(ContentValues values) {
		// Every set of values written for this sheet gets the current user's code in Reserved2.
		values.put("Reserved2", appGlobal.getDataManager().getToken());
	}

	@Override
	public final void initView(final Bundle savedInstanceState) {
		_viewFinder = new TitleBar(this);
		// 添加标题栏按钮事件
		final View btn_ref = _viewFinder.getView("BTN_REF");
		((Button) btn_ref).setText("下载");
		btn_ref.setOnClickListener(new DownloadClickListener(this));
		_viewFinder.getView("BTN_BACK").setOnClickListener(new BackClickListener(this));
		Button btnOK = (Button) _viewFinder.getView("BTN_OK");
		btnOK.setText("保存");
		btnOK.setOnClickListener(new SaveClickListener(this));
		TextView txtTitle = ((TextView) _viewFinder.getView("TXT_TITLE"));
		txtTitle.setVisibility(View.VISIBLE);
		String patName = "表单详细";
		// The title stays "表单详细" when the query returns null or finds no account row.
		Cursor cursor = appGlobal.getSettings().queryCurrentPatAccounts(
				appGlobal.getAccountId());
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				patName = cursor.getString(cursor.getColumnIndex("Name"));
			}
			cursor.close();
		}
		txtTitle.setTextSize(getResources().getDimension(
				R.dimen.apptitlesize_s));
		txtTitle.setSingleLine(true);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setText(patName);
		// The permission check below reads opCreate (the owner) and isNew, so it runs after
		// super.initView.
		super.initView(savedInstanceState);

		// 检查表单修改权限
		editPermission = 1;
		String userCode = appGlobal.getDataManager().getToken();
		// getToken() must not return null here, because equals is called on it.
		if (!userCode.equals(this.opCreate)) {
			String permit = appGlobal.getSettings().getTenantConfig(
					"Sheet/Permission", "CanEdit_NotOwned",
					"1");
			if ("0".equals(permit)) {
				editPermission = 0;
			} else if ("2".equals(permit)) {
				editPermission = 2;
			}
		}
		// A new sheet is always editable, whatever the owner config says.
		if (isNew) {
			editPermission = 1;
		}
		// 启用功能"01"时只读表单也可编辑
		if (editPermission == 0 && appGlobal.getSettings().hasPermission("01")) {
			editPermission = 1;
		}
		boolean editable = appGlobal.getSettings().hasPermission("04");
		// 判断是否可编辑
		if (editPermission == 0) {
			_viewFinder.getView("BTN_OK").setVisibility(View.INVISIBLE);
			statusView.setText("只读");
		} else {
			// Level 2 still turns editing on, because the confirmation is asked at save time.
			// The business date also needs feature "04" and a status other than 1.
			setDateClickable(editable && sheetStatus != 1);
		}
		// KeyValue carries the cure number (就诊号码).
		putParam("CureNo", (Object) this.keyValue);
		refreshView();
	}

	@Override
	public final boolean saveItems(List names, List fields) {
		if (sheetStore.applyChanges(names, fields)) {
			// Success clears the new flag and sets saved, which makes buildDetailRequest return
			// an empty string.
			isNew = false;
			saved = true;
			statusView.setText("");
			AlertDialogs.createHintDialog(DocSheetDetailActivity.this,
					"保存成功!").show();
			refreshView();
			appGlobal.getSyncManager().syncLocalData(this);
			return true;
		} else {
			AlertDialogs.createWarningDialog(DocSheetDetailActivity.this,
					"保存失败,请联系管理员!").show();
		}
		return false;
	}

	/** 从服务端重新下载全部明细 */
	protected final void reloadData() {
		super.loadData(true);
	}

	@Override
	public final boolean hasPendingChanges(boolean passive) {
		boolean success = super.hasPendingChanges(passive);
		// A read-only sheet reports nothing to save even when items changed, so leaving never
		// asks to save it. A passive check (on exit) fails silently, with no dialog.
		if (success && this.editPermission == 0) {
			if (!passive) {
				AlertDialogs.createWarningDialog(this, "您不能修改别人的表单！").show();
			}
			return false;
		} else {
			return success;
		}
	}

	@Override
	public final boolean save() {
		// A failed detail download blocks saving before any permission check.
		if (loadFailed) {
			AlertDialogs.createWarningDialog(DocSheetDetailActivity.this,
					"下载表单明细失败，不能保存。请联系管理员！").show();
			return false;
		}
		if (this.editPermission == 0) {
			AlertDialogs.createWarningDialog(this, "您不能修改别人的表单！").show();
			return false;
		} else if (this.editPermission == 2) {
			AlertDialogs.createYesNoDialog(this, "您正在修改别人的表单，确认吗？",
					new ConfirmYesListener(this),
					new ConfirmNoListener(this)).show();
			// Returns true at once. Whether the save happens is decided later by the Yes/No
			// listeners.
			return true;
		} else {
			return startSave();
		}
	}

	@Override
	protected final String buildDetailRequest() {
		if (saved) {
			return "";
		}
		return super.buildDetailRequest();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the views created there.
		super.setTheme(ThemeUtil.getStyleId(this, "WindowTheme"));
		super.onCreate(savedInstanceState);
		// appGlobal must be assigned before initView, which uses it throughout.
		this.appGlobal = (AppGlobal) this.getApplication();
		initView(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
