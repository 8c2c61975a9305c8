/*
 * Checkbox click handler. It copies the box's new checked state, "1" when checked and "0" when
 * not, into the Status field of the row object that RecipientListAdapter stored in the checkbox
 * tag. onConfirm later filters on that field.
 */
package com.ralderel.common.picker;

import android.view.View;
import android.widget.CheckBox;

import com.ralderel.common.TagIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收信人状态监听器 当选中某收信人的复选框后调用
 */
final class StatusCheckListener implements View.OnClickListener {

	final RecipientListAdapter adapter;

	StatusCheckListener(RecipientListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 触发事件后, 更新指定JSON值的 Status 为 1 或 0
	 */
	@Override
	public final void onClick(final View v) {
		try {
			JSONObject o = (JSONObject) v.getTag(TagIds.itemData);
			if (((CheckBox) v).isChecked()) {
				o.put("Status", "1");
			} else {
				o.put("Status", "0");
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}
}
