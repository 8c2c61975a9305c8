/*
 * Lists the binding status of the current account for three modules: MJ, TJ and ZY. Each item is
 * built from the first matching row of settings.queryPatBinds. perform rebuilds the list only when
 * the active account has changed or the BIND flag is set. Tapping an item opens PatBindActivity
 * for that module, and a RESULT_OK reply triggers a rebuild.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.ui.ActionCallback;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

/**
 * 帐户认证列表
 * 
 */
public class VerificationListActivity extends BaseActivity implements ActionCallback {

	private LinearLayout contentLayout = null;
	/**
	 * Account id the list was last built for; starting empty makes the first perform call build
	 * the list when the account id is non-empty.
	 */
	private String patientId = "";

	private View.OnClickListener itemClickListener = new VerificationItemClickListener(this);

	private int requestCode = 100;

	/**
	 * 添加一个列表项
	 */
	private void addItem(String id) {
		View item = inflater.inflate(R.layout.user_verification_item, null);
		TextView label = (TextView) item.findViewById(R.id.verification_title_lbl);
		TextView status = (TextView) item.findViewById(R.id.verification_title_status);
		TextView name = (TextView) item.findViewById(R.id.verification_item_val_name);
		TextView idCard = (TextView) item.findViewById(R.id.verification_item_val_card);

		TextView otherLabel = (TextView) item.findViewById(R.id.verification_item_lbl_other);
		TextView otherValue = (TextView) item.findViewById(R.id.verification_item_val_other);
		String labelStr = "";
		String otherLabelStr = "";
		String otherValueStr = "";
		String idCardStr = "";
		String nameStr = "";
		// Shown unless a bind row with Status 1 is found.
		String statusStr = "<font color='red'>[未绑定]\t>></font>";

		// 显示已绑定的信息
		Cursor cursor = settings.queryPatBinds(app.getUserCode(), app.getAccountId(), id);
		if (cursor != null) {
			// Only the first row is used. An empty cursor leaves every value blank and the status
			// unbound.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				idCardStr = cursor.getString(cursor.getColumnIndex("CardNo"));
				otherValueStr = cursor.getString(cursor.getColumnIndex("Zyh"));
				nameStr = cursor.getString(cursor.getColumnIndex("Name"));
				// 已绑定
				if (cursor.getInt(cursor.getColumnIndex("Status")) == 1) {
					statusStr = "<font color='#339933'>[已绑定]\t</font>";
				}
			}
		}

		// 按模块设置标题
		if ("MJ".equals(id)) {
			labelStr = "门诊信息";
			otherLabelStr = "门诊号：";
		} else if ("ZY".equals(id)) {
			labelStr = "住院信息";
			otherLabelStr = "住院号：";
		} else if ("TJ".equals(id)) {
			labelStr = "体检信息";
			otherLabelStr = "体检号：";
		}

		label.setText(labelStr);
		otherLabel.setText(otherLabelStr);
		otherValue.setText(otherValueStr);
		idCard.setText(idCardStr);
		name.setText(nameStr);
		status.setText(Html.fromHtml(statusStr));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ThemeUtil.dipToPx(this, 5.0F);
		params.rightMargin = ThemeUtil.dipToPx(this, 5.0F);
		params.topMargin = ThemeUtil.dipToPx(this, 5.0F);
		// The module id is stored as the tag, so the shared click listener can tell which card was
		// tapped.
		item.setTag(id);
		item.setOnClickListener(this.itemClickListener);
		contentLayout.addView(item, params);
	}

	/**
	 * Clears the list before adding, so repeated reloads do not duplicate cards. The display order
	 * is MJ, TJ, ZY.
	 */
	private void reloadItems() {
		contentLayout.removeAllViews();
		this.addItem("MJ");
		this.addItem("TJ");
		this.addItem("ZY");
	}

	@Override
	public final void perform() {
		// Rebuilds when another account is active or when the BIND flag is set. The flag is
		// cleared afterwards so the next call skips the rebuild unless something changes again.
		if (!app.getAccountId().equals(this.patientId) || app.getFlag("BIND")) {
			this.patientId = app.getAccountId();
			app.setFlag("BIND", Boolean.valueOf(false));
			this.reloadItems();
		}
	}

	/**
	 * Module is passed so PatBindActivity knows which binding to edit; the request code links its
	 * reply to onActivityResult.
	 */
	protected final void openBindPage(String module) {
		Intent intent = new Intent(this, PatBindActivity.class);
		intent.putExtra("Module", module);
		this.startActivityForResult(intent, this.requestCode);
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		View root = inflater.inflate(R.layout.verification_listpage, null);
		contentLayout = (LinearLayout) root.findViewById(R.id.verification_content);
		addContentView(root);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other request code or a cancelled result leaves the list as it is.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			this.reloadItems();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set first, then BaseActivity.initView is called with false instead of
		// super.onCreate.
		this.setTheme(ThemeUtil.getStyleId(this, "WindowTheme"));
		super.initView(savedInstanceState, false);
	}

}
