/*
 * Builds an editable or pick-only combo box from a completion text view and an optional drop-down
 * arrow button, laid out in a horizontal row. Styled attributes are read first into fields that
 * init then uses to configure the input, so attributes take effect only at construction, while
 * later setters change the live input directly. Items come from a list of maps, a string array, or
 * an adapter holding Cursor or JSON items. The selection index, bind key and listeners are package
 * fields, shared with the click and touch listener objects that init creates with a reference to
 * this combo box.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.ralderel.common.DimenIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.StyleableIds;
import com.ralderel.common.adapter.MapAdapter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComboBox extends LinearLayout implements TextBindable {
	CompletionTextView input;
	private ImageButton arrowButton;
	/**
	 * Only the exact string DropDownList makes the input non-editable; any other value, including
	 * null from an absent attribute, gives a text keyboard.
	 */
	String mode = "DropDown"; // DropDown, DropDownList
	private String hint = "";
	private boolean arrowHidden = false;
	private boolean longClickEnabled = false;
	boolean focusable = false;
	boolean initialized = false;
	/**
	 * Index into the input's adapter; clear sets it to -1 to mean no selection.
	 */
	int selectedIndex;
	boolean selectionMade;
	AdapterView.OnItemClickListener itemClickListener;
	OnTouchListener touchListener;
	/**
	 * Key used to pull the display text from Map and JSONObject items; setArrayItems sets it to
	 * empty.
	 */
	String bindKey;
	private int threshold = 0;

	public ComboBox(Context context) {
		super(context);
		init(context);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before init, because init reads the mode, threshold, hint, arrow, long-click
		// and focusable fields that this fills.
		readAttributes(context, attrs);
		init(context);
	}

	private void init(Context context) {
		Resources res = context.getResources();
		setOrientation(HORIZONTAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		input = new CompletionTextView(this, context);
		input.setFocusable(focusable);
		if ("DropDownList".equals(mode)) {
			// TYPE_NULL suppresses the soft keyboard, so the user can only pick from the list.
			input.setInputType(InputType.TYPE_NULL);
		} else {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
					| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			input.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// A threshold of 0 or less leaves the completion view's own default in place.
		if (this.threshold > 0) {
			input.setThreshold(this.threshold);
		}
		input.setTextColor(Color.BLACK);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(DimenIds.comboboxaccesstextsize));
		input.setSingleLine();
		if (!TextUtils.isEmpty(hint)) {
			input.setHint(hint);
		}
		input.setOnItemClickListener(new InputItemClickListener(this));
		input.setOnTouchListener(new InputTouchListener(this));
		if (longClickEnabled) {
			input.setOnLongClickListener(new InputLongClickListener(this));
		}

		this.addView(input, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));

		if (!arrowHidden) {
			arrowButton = new ImageButton(context);
			arrowButton.setImageResource(android.R.drawable.arrow_down_float);
			arrowButton.setOnClickListener(new ArrowClickListener(this));
			LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			this.addView(arrowButton, para);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Index 0 is read directly first; the loop then overrides each attribute that is actually
		// present, and the case numbers match the styleable indices.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ComboBox);
		mode = a.getString(0);
		longClickEnabled = false;
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0: // mode
				mode = a.getString(attr);
				break;
			case 1: // threshold
				threshold = a.getInt(attr, 0);
				break;
			case 2: // arrow hidden
				arrowHidden = a.getBoolean(attr, false);
				break;
			case 3: // long click enabled
				longClickEnabled = a.getBoolean(attr, false);
				break;
			case 4: // focusable
				focusable = a.getBoolean(attr, false);
				break;
			case 5: // hint
				hint = a.getString(attr);
				break;
			}
		}

		a.recycle();
	}

	/**
	 * 取得 选择项的 索引
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 根据字段名,返回选择项内的值
	 * 
	 * @param field
	 *            字段名
	 * @return 字段值
	 */
	public final String getSelectedValue(String field) {
		String ret = "";
		int index = this.selectedIndex;
		ListAdapter adapter = this.input.getAdapter();
		// Returns an empty string when there is no adapter, when the index is negative (such as -1
		// after clear), or when it is past the item count.
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return ret;
		}
		Object obj = adapter.getItem(index);
		if (obj instanceof Cursor) {

			final Cursor cursor = (Cursor) obj;
			int columnIndex = cursor.getColumnIndexOrThrow(field);
			ret = cursor.getString(columnIndex);
		} else if (obj instanceof String) {
			// A plain string item returns the item itself, whatever field is asked for.
			ret = obj.toString();
		} else if (obj instanceof Map<?, ?>) {
			ret = ((Map<?, ?>) obj).get(field).toString();
		} else if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			ret = json.optString(field);
		}
		return ret;
	}

	/**
	 * 将待选项目的某一项均为选中项
	 * 
	 * @param index
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void setSelectedIndex(int index) {
		// The index and the selectionMade flag are stored before the range check, so an
		// out-of-range value such as -1 is still recorded while the text is left untouched.
		this.selectedIndex = index;
		selectionMade = true;
		ListAdapter adapter = this.input.getAdapter();
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			return;
		}
		Object obj = adapter.getItem(index);
		if (obj instanceof Cursor) {
			// 游标类型
			SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) adapter;
			final Cursor cursor = (Cursor) obj;
			String value = cursor.getString(cursorAdapter.getStringConversionColumn());
			input.setText(value);
		} else if (obj instanceof String) {
			// List<String>
			input.setText(obj.toString());
		} else if (obj instanceof Map<?, ?>) {
			// 泛型映射
			input.setText(((Map) obj).get(bindKey).toString());
		} else if (obj instanceof JSONObject) {
			// JSON对象
			input.setText(((JSONObject) obj).optString(bindKey));
		}
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Set Data for Combo box.
	 * 
	 * @param data
	 * @param bindVar
	 *            The key field to bind.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void setListItems(List data, String bindVar) {
		this.bindKey = bindVar;
		String[] bindFields = new String[] { bindVar };
		// Each row shows its map's bindVar field in the elementname view of the listitemstyle
		// layout.
		int[] bindToViews = new int[] { ViewIds.elementname };
		MapAdapter defaultAdapter = new MapAdapter(getContext(), data, LayoutIds.listitemstyle, bindFields,
				bindToViews);
		defaultAdapter.setKeyField(bindVar);
		input.setAdapter(defaultAdapter);
	}

	public final void setArrayItems(String[] data) {
		this.bindKey = "";
		// String items need no bind key, because getSelectedValue and setSelectedIndex use the
		// string directly.
		ArrayAdapter<String> defaultAdapter = new ArrayAdapter<String>(getContext(), LayoutIds.listitemstyle, data);
		defaultAdapter.setDropDownViewResource(LayoutIds.listitemstyle);
		input.setAdapter(defaultAdapter);
	}

	public final void hideArrow() {
		this.arrowHidden = true;
		if (!arrowHidden) {
			if (arrowButton == null) {
				arrowButton = new ImageButton(getContext());
				arrowButton.setImageResource(android.R.drawable.arrow_down_float);
				arrowButton.setOnClickListener(new ArrowClickListener(this));
				LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addView(arrowButton, para);
			}
		} else {
			// arrowButton is null when the arrow attribute hid it during init; GONE takes it out
			// of the row so the input widens.
			if (arrowButton != null) {
				arrowButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		input.setTextSize(unit, size);
	}

	public final void setThreshold(int size) {
		this.threshold = size;
		// Values of 0 or less are stored but not passed to the input.
		if (this.threshold > 0) {
			input.setThreshold(this.threshold);
		}
	}

	public final void setMode(String mode) {
		this.mode = mode;
		if ("DropDownList".equals(this.mode)) {
			input.setInputType(InputType.TYPE_NULL);
		} else {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
					| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			input.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	public final void clear() {
		// Only when something was selected, the index becomes -1 and the item listener is called
		// with a null parent, position -1 and id 0, so listeners must accept that call. The text
		// is cleared in both cases.
		if (this.selectedIndex != -1) {
			setSelectedIndex(-1);
			if (itemClickListener != null) {
				itemClickListener.onItemClick(null, this, -1, 0);
			}
		}
		input.setText("");
	}

	public final void setLeftInset() {
		// Sets a 2-pixel left padding, in raw pixels rather than dp, and keeps the other sides.
		input.setPadding(2, input.getPaddingTop(), input.getPaddingRight(), input.getPaddingBottom());
	}

	public final void setRightInset() {
		input.setPadding(input.getPaddingLeft(), input.getPaddingTop(), 2, input.getPaddingBottom());
	}

	@Override
	public final void setValue(String value) {
		// Only the shown text changes; selectedIndex and selectionMade keep their earlier values.
		input.setText(value);
	}
}
