/*
 * Binds the unread marker for message list rows. For the Status column the image shows only when
 * the row's Status is "0", and any other column returns false so the adapter's default binding
 * applies.
 */
package com.ralderel.pit.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import org.json.JSONObject;

final class StatusViewBinder implements SimpleAdapter.ViewBinder {

	final MsgListActivity listActivity;

	StatusViewBinder(MsgListActivity listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public final boolean setViewValue(View view, Object obj, String name) {

		if ("Status".equals(name)) {
			ImageView iv = (ImageView) view;
			iv.setVisibility(View.GONE);

			if (obj != null) {
				JSONObject item = (JSONObject) obj;
				iv.setVisibility(item.optString("Status").equals("0") ? View.VISIBLE : View.GONE);
				return true;
			}

			return false;
		} else {
			return false;
		}
	}
}
