package com.ralderel.common.view;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import java.util.Map;

import org.json.JSONObject;

/**
 * The input of a ComboBox. A picked Map or JSON row is shown by the combo's bind key.
 */
final class CompletionTextView extends AutoCompleteTextView {
	final ComboBox combo;

	CompletionTextView(ComboBox combo, Context context) {
		super(context);
		this.combo = combo;
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		if (selectedItem instanceof Map<?, ?>) {
			Object value = ((Map<?, ?>) selectedItem).get(combo.bindKey);
			return value == null ? "" : value.toString();
		} else if (selectedItem instanceof JSONObject) {
			return ((JSONObject) selectedItem).optString(combo.bindKey);
		}
		return super.convertSelectionToString(selectedItem);
	}
}
