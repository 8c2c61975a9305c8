/*
 * Host-side hooks that ValSheetDetailItemView and its listeners call to load an item's options,
 * save or clear answers and forward text changes. They also hand image and text taps to the host.
 */
package com.ralderel.common.view;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

public interface SheetItemCallback {
	void saveItemAnswer(int itemIndex, String answer, double score, String answerText, String additionalText,
			String needAdditional);

	void onImageClick(View imageView, int itemIndex, String answerType);

	void onImageShow(View imageView, int itemIndex, String answerType, String value);

	ArrayList<HashMap<String, String>> loadOptions(String itemCode);

	void onTextTouch(int itemIndex, String answerType, EditText editText);

	void setItemText(int itemIndex, String value);

	void clearItem(int itemIndex);
}
