/*
 * Binds search-result cells so that selected columns show highlighted keywords.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.core.util.AppUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class QrySearchViewBinder implements SimpleAdapter.ViewBinder {

	final BaseQryActivity activity;
	
	protected Set keys;

	public QrySearchViewBinder(BaseQryActivity pActivity, Set pKeys) {
		activity = pActivity;
		// The given keys are copied into a set owned by this binder, so a null or empty argument
		// leaves it empty and every call returns false.
		keys = new HashSet();
		if (pKeys != null && !pKeys.isEmpty()) {
			keys.addAll(pKeys);
		}
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean result = false;
		// It acts only when the cell's text representation is one of the keys, the view is a
		// TextView and the data is a JSONObject. Otherwise it returns false and SimpleAdapter's
		// default binding is used.
		if (!keys.isEmpty() && keys.contains(textRepresentation)
				&& view instanceof TextView) {
			if (data != null && data instanceof JSONObject) {
				String displayRepresentation = ((JSONObject) data)
						.optString(textRepresentation);
				((TextView) view).setText(activity.highlightKeyword(AppUtils.isNullOrEmpty(displayRepresentation) ? ""
						: displayRepresentation));
				result = true;
			}
		}
		return result;
	}
}
