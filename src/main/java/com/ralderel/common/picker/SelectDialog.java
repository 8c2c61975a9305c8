/*
 * Selection dialog that lists rows from a Cursor or a JSON array in single- or multi-select mode,
 * with an optional text input panel. showCursor and showJson set the data source, the adapter and
 * the shared checked-state array, then reset the input panel. In single-select mode a click
 * returns the item at once and closes the dialog. In multi-select mode onConfirm returns every
 * checked item. Key buttons and checked items insert text into editText; the panel's confirm
 * button reports the EditText, and any dismissal reports null. editText is assigned only in
 * initContent, so every method using it relies on that having run.
 */
package com.ralderel.common.picker;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择列表对话框，支持单选、多选和文字输入
 */
public final class SelectDialog extends BaseSelectDialog {

    /**
     * Package-visible so the key, confirm and item listeners can write into it directly.
     */
    EditText editText; //输入地方
	/**
	 * Receives the EditText from the panel's confirm button and null from dismiss.
	 */
	InputResultListener resultListener;
	/**
	 * Kept for the column names in onConfirm and for closing in onStop.
	 */
	private Cursor cursor;
	/**
	 * The adapter's own check-state array, so checks made in the list are seen in onConfirm.
	 */
	private SparseBooleanArray checkedItems;
	private boolean inputEnabled;
	private boolean multiSelect;
	/**
	 * 1 for a cursor and 2 for JSON, as set by the show methods; ItemSelectListener also handles 3
	 * for Map items.
	 */
	public int sourceType;
	public Object payload;
	/**
	 * True only after showCursor, so onStop closes only cursors handed to this dialog.
	 */
	private boolean ownsCursor;
	/**
	 * Passed to each adapter as its fixed row width.
	 */
	private int dialogWidth;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param bg BaseGlobal全局类
	 */
	public SelectDialog(Context context, BaseGlobal bg) {
		super(context, bg);
        global = bg;
	}

	/**
	 * 在输入编辑框的光标处插入文字，并选中插入的文字
	 * @param text 文字
	 */
	final void insertText(String text) {
        if (!AppUtils.isNullOrEmpty(text)) {
            // The cursor ends just after the inserted text: with the cursor at 5 and text "ab",
            // the text goes in at 5 and both selection ends are set to 7.
            int selectionStart = editText.getSelectionStart();
            editText.getText().insert(editText.getSelectionStart(), text);
            editText.setSelection(text.length() + selectionStart, selectionStart + text.length());
        }
	}

	/**
	 * 重置输入状态，清空输入编辑框，重设列表布局
	 */
	private void resetInput() {
        editText.setText("");
        View tableLayout = findViewById(ViewIds.input_panel);
        // The panel follows inputEnabled, so setInputEnabled has to be called before a show method
        // to take effect.
        tableLayout.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        // Whether column 0 of table is stretchable tells which layout is in place. Multi-select
        // calls setupTableLayout only when it is not stretchable, and single-select calls
        // setupListView only when it is.
        if (multiSelect) {
            if (!table.isColumnStretchable(0)) {
                setupTableLayout();
            }
        } else {
            if (table.isColumnStretchable(0)) {
                setupListView();
            }
        }
	}

	@Override
	protected final void initContent() {
		TextView title = (TextView) findViewById(ViewIds.select_title);
		title.setText("选择");
		title.setTextSize(20);

		listView.setBackgroundColor(Color.WHITE);
		// Hidden until a show method gives it an adapter.
		listView.setVisibility(View.GONE);
		
		Resources resources = getContext().getResources();
        dialogWidth = resources.getDimensionPixelSize(DimenIds.select_dialog_width);
        // Uses the smaller of the dimension resource and the display width. For example, a 600 px
        // dimension on a 720 px display gives 600.
        dialogWidth = Math.min(dialogWidth, getWindow().getWindowManager().getDefaultDisplay().getWidth());

		LinearLayout inputLayout = (LinearLayout) findViewById(ViewIds.input_panel);
		// The input panel is inflated once into its container; its visibility is set again by
		// resetInput on each show.
		inflater.inflate(LayoutIds.select_input_panel, inputLayout);
        inputLayout.setVisibility(View.VISIBLE);
        inputLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT; //高度自适应
        editText = (EditText) findViewById(ViewIds.input_edit);
        ((Button) findViewById(ViewIds.input_confirm)).setOnClickListener(confirmClick);
		((Button) findViewById(ViewIds.input_key1)).setOnClickListener(keyClick);
		((Button) findViewById(ViewIds.input_key2)).setOnClickListener(keyClick);
		((Button) findViewById(ViewIds.input_key3)).setOnClickListener(keyClick); //设置按键的监听
		setupListView();
	}

	/**
	 * 显示光标到此列表对话框
	 * @param cursor 光标
	 * @param rowLayout 列表行布局
	 * @param columnNames 显示到行的列名
	 * @param viewIds 列名对应的控件
	 * @param multiple 多选或者单选
	 */
	public final void showCursor(Cursor cursor, int rowLayout,
			String[] columnNames, int[] viewIds, boolean multiple) {
		// The dialog takes ownership of the cursor, and onStop closes it.
		ownsCursor = true;
		this.cursor = cursor;
		sourceType = 1;
		ColumnCursorAdapter adapter = new ColumnCursorAdapter(context, rowLayout, cursor, columnNames, viewIds); //创建适配器
		multiSelect = multiple; //是否多选
		checkedItems = adapter.getCheckedStates();
		resetInput();
		adapter.setListener(new ItemSelectListener(this));

		adapter.setFixedWidth(dialogWidth);
		adapter.hideMissingColumns();
		// Multi-select passes the first view id and single-select passes 0, so viewIds must be
		// non-empty when multiple is true.
		adapter.setHighlightColumn(multiSelect ? viewIds[0] : 0);

		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 处理列表项点击事件
	 */
	@Override
	protected final void onItemSelected(AdapterView adapter, int position) {
        // Single-select returns the clicked item with -1 as the count and closes. In multi-select
        // mode clicks only change checks, and the result waits for onConfirm.
        if (!multiSelect){
            if (listener != null) {
                listener.onResult(adapter.getItemAtPosition(position), -1);
            }
            // Dialog.cancel ends in dismiss, so resultListener also gets null here.
            cancel();
        }
	}
	
	public final void setInputListener(InputResultListener listener) {
		resultListener = listener;
	}
	
	/**
	 * 设置是否允许输入
	 * @param enableInput true允许输入，否则禁止输入
	 */
	public final void setInputEnabled(Boolean enableInput) {
        inputEnabled = enableInput;
    }
	
	/**
	 * 设置List标题
	 * @param title 标题
	 */
	public final void setTitle(String title) {
		TextView titleTextView = (TextView) findViewById(ViewIds.select_title);
		titleTextView.setText(title);
	}
	
	/**
	 * 显示Json数据列表
	 * @param json json数据，必须是JSON数组
	 * @param rowLayout 列表行布局
	 * @param columnNames 要显示到行的列名
	 * @param viewIds 列名对应的Id
	 * @param multiple 单选或多选
	 */
	public final void showJson(JSONArray json, int rowLayout,
			String[] columnNames, int[] viewIds, boolean multiple) {
		// A JSON source is not owned, so onStop leaves any earlier cursor reference alone.
		ownsCursor = false;
		sourceType = 2;
		JsonAdapter adapter = new JsonAdapter(
                context, rowLayout, json, columnNames, viewIds); //创建适配器
		multiSelect = multiple; //设置单选或多选
		checkedItems = adapter.getCheckedStates();
		resetInput();
		adapter.setItemCheckListener(new ItemSelectListener(this));
		adapter.setFixedWidth(dialogWidth);
        adapter.enableHideMissing();
        adapter.setCheckBoxViewId(multiSelect ? viewIds[0] : 0);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置输入编辑框内的文字
	 * @param text 文字
	 */
	public final void setInputText(String text) {
        editText.setText(text);
        // text must not be null; the cursor is moved to its end.
        editText.setSelection(text.length(), text.length()); //移到最后
	}
	
	/**
	 * 处理确定按钮点击事件
	 */
	@Override
	protected final void onConfirm() {
		List<Object> results = new ArrayList<Object>();
		String[] colNames = null;
		if (sourceType == 1) {
            // Column names are read once and used to turn every checked cursor row into a row
            // object.
            colNames = cursor.getColumnNames();
        }
		// The array can hold false entries for unchecked positions, so each value is tested.
		// Results follow the ascending position order of the keys.
		for (int i = 0; i < checkedItems.size(); i++) { //遍历所有选择状态
			if (checkedItems.valueAt(i)){ //选中
				Object selectedItem;
				if (sourceType == 1) { //光标
					// Cursor items are turned into row objects by cursorToJsonObject, using every column name
					// of the cursor.
					selectedItem = global.getConfig().cursorToJsonObject(
							(Cursor) listView.getItemAtPosition(checkedItems.keyAt(i)), colNames);
				} else {
					selectedItem = listView.getItemAtPosition(checkedItems.keyAt(i));
				}
				results.add(selectedItem);
			}
		}
		if (listener != null) {
            // The list is sent together with its size as the count; single-select uses -1 instead.
            listener.onResult(results, results.size());
        }
		cancel();
	}
	
	@Override
	protected final void setContentLayout() {
		setContentView(LayoutIds.select_dialog);
	}

	@Override
	public final void dismiss() { //取消
		// Every close, including the one after onConfirm or an item click, reports null to the
		// input listener before the dialog goes away.
		if (resultListener != null) {
            resultListener.onInputResult(null);
        }
		super.dismiss();
	}
	
	/**
	 * 获取输入的文字
	 * @return 允许输入时返回输入编辑框内的文字，否则返回null
	 */
	public final String setupButtons() {
        // Returns the typed text only when input is enabled, otherwise null.
        final boolean enabled = inputEnabled;
        if (!enabled) {
            return null;
        }
        return editText.getText().toString();
	}
	
	@Override
	public final void onStop() {
		if (ownsCursor && cursor != null) {
			cursor.close();
			// Cleared after closing so a later onStop does not close the same cursor again.
			cursor = null;
		}
		super.onStop();
	}

	private View.OnClickListener confirmClick = new ConfirmClickListener(this); //确认按钮
    /**
     * One listener instance is shared by all three key buttons.
     */
    private View.OnClickListener keyClick = new ButtonClickListener(this); //键盘点击

}
