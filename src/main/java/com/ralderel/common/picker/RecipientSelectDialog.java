/*
 * Recipient picker with role buttons, a letter index strip and, when not read-only, a checkbox on
 * each row plus select-all. initContent builds the role row from the UserRole table, loads all
 * users with getUserList("-1") and wires either the single-pick list (read-only) or the OK panel
 * with select-all. Touches on the index image go to IndexTouchListener, and jumpToIndex maps an
 * index position to a list jump or a prompt for typed initials. Check state lives in each row's
 * Status field: onShown clears it, and onConfirm returns every row whose Status is "1".
 */
package com.ralderel.common.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.ui.BaseGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>收信人选择对话框. 返回所选收信人的 JSON 数组.</p>
 */
public final class RecipientSelectDialog extends BaseSelectDialog {
    
    /**
     * Rebuilt in setupButtons. setAllChecked and onConfirm read rows back through it, so they only
     * see the current role's list.
     */
    JsonAdapter adapter;
    
    /**
     * 选中的按钮
     */
	Button selectedButton;
	
	/**
	 * 系统资源对象. 
	 * 可用于获取图片和样式等资源内容.
	 */
	Resources resources;

    /**
     * 系统数据库存储.
     */
    private DataStore database;

    /**
     * 全选复选框.
     */
	CheckBox allCheckBox;

	/**
	 * 首拼输入框
	 */
	EditText searchInput;

	/**
	 * 首拼输入对话框
	 */
	AlertDialog searchDialog;
	
	/**
	 * 索引字母列表
	 */
    String indexLetters = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * Lower-case copy, used by the '#' case to test the first character of Ord.
     */
    String indexLettersLower = indexLetters.toLowerCase();
    
    /**
     * 收信人列表
     */
    JSONArray recipients;
    
    /**
     * When true, clicking a row returns that one recipient and the checkboxes are hidden;
     * otherwise recipients are ticked and returned on OK.
     */
    boolean readOnly = false;
    
    private View.OnClickListener buttonListener = new RecipientButtonListener(this);
    
    /**
     * 创建收信人选择对话框
     * @param context 当前 ActivityContext
     * @param global 应用程序对象
     */
    public RecipientSelectDialog(Context context, BaseGlobal global) {
        super(context, global);
    }

    /**
     * 根据索引条位置定位列表. 0 弹出首拼输入框, 1-26 为字母, 27 为 "#"
     * @param index 索引位置
     */
    void jumpToIndex(int index) {
        // Index 0 opens the prompt, 1 to 26 map to A to Z by their place in indexLetters, and 27
        // maps to '#'; any other value does nothing. For example, index 3 gives 'C', shows it as a
        // toast and jumps to the first Ord starting with "c".
        if (index == 0) {
            // The text box and the prompt are built once and reused; the text is cleared each time
            // the prompt opens.
            if (searchInput == null) {
                searchInput = new EditText(context);
            }
            searchInput.setText("");
            if (searchDialog == null) {
                searchDialog = new AlertDialog.Builder(context).setIcon(CommonConfig.getLogoDrawable(context))
                        .setTitle("请输入首拼").setView(searchInput)
                        .setPositiveButton("确定", new SearchConfirmListener(this))
                        .setNegativeButton("取消", new DismissListener())
                        .create();
            }
            searchDialog.show();
            searchInput.requestFocus();
        } else if (index > 0 && index <= 27) {
            String letter = "" + indexLetters.charAt(index);
            Toast.makeText(context, letter, Toast.LENGTH_SHORT).show();
            if (index == 27) {
                // 从末尾查找首字符在索引字母中的收信人
                for (int i = recipients.length() - 1; i >= 0; i--) {
                    // For '#', the scan runs from the last row backwards and stops at the first
                    // Ord whose first character appears in indexLettersLower. Rows with an empty
                    // Ord are skipped, and if nothing matches the selection stays where it was.
                    String ord = recipients.optJSONObject(i).optString("Ord");
                    if (!"".equals(ord)) {
                        String first = "" + ord.charAt(0);
                        if (indexLettersLower.contains(first)) {
                            listView.setSelection(i);
                            return;
                        }
                    }
                }
            } else {
                selectByInitial(letter.toLowerCase());
            }
        }
    }
    
    /**
     * 根据首字母定位列表
     * @param s 首字母
     */
    void selectByInitial(final String s) {
        // Selects the first row whose Ord starts with s and leaves the list alone if none does. An
        // empty s matches the first row, since every string starts with "".
        for (int i = 0; i < recipients.length(); i++) {
            JSONObject o = recipients.optJSONObject(i);
            if (o.optString("Ord").startsWith(s)) {
                listView.setSelection(i);
                break;
            }
        }
    }
    
    /**
     * Writes Status "0" or "1" into every row the adapter holds, then notifies the adapter so
     * getView redraws each checkbox from that field. In read-only mode it does nothing.
     */
    void setAllChecked(boolean checked) {
    	if (! readOnly) {
    		String status = "0";
    		if (checked) {
    			status = "1";
    		}
    		
    		try {
    			for (int i = 0; i < adapter.getCount(); i++) {
        			adapter.getJsonObject(i).put("Status", status);
        		}
    		} catch (JSONException je) {
    			// An exception skips the remaining rows, but the list is still refreshed below.
    			je.printStackTrace();
    		}
        	adapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * 根据所选对象生成适配器
     */
    final void setupButtons() {
    	// Each call builds a new RecipientListAdapter over the current recipients; the three
    	// from/to pairs bind Name, Code and Status.
    	adapter = new RecipientListAdapter(this,
		           context, LayoutIds.recipientItem,
		           recipients, new String[] {"Name", "Code", "Status" },
		           new int[] { ViewIds.recipientName, ViewIds.recipientCode, ViewIds.recipientStatus });
        listView.setAdapter(adapter);
    }
    
    @Override
    protected final void initContent() {
    	database = global.getConfig();
    	
    	resources = context.getResources();
    	
    	TextView head = (TextView) findViewById(ViewIds.dialogTitle);
    	head.setText("选择收信人");
        head.setTextSize(20);
    	
        // Load the category bar
        LinearLayout rightView = (LinearLayout) findViewById(ViewIds.categoryContainer);
        listView.setBackgroundColor(Color.WHITE);
        inflater.inflate(LayoutIds.categoryBar, rightView);
        rightView.setVisibility(View.VISIBLE);
        
        // Load the right index image
        LinearLayout indexView = (LinearLayout) findViewById(ViewIds.indexContainer);
        indexView.setBackgroundColor(Color.WHITE);
        
        ImageView iv = new ImageView(context);
		iv.setImageResource(DrawableIds.letterIndex);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		iv.setOnTouchListener(new IndexTouchListener(this));
        indexView.addView(iv);
        indexView.setVisibility(View.VISIBLE);
        
        int textSize = resources.getDimensionPixelSize(DimenIds.categoryTextSize);
        
        TableRow tr = (TableRow) findViewById(ViewIds.categoryRow);
        Button btn = new Button(context);
        btn.setOnClickListener(buttonListener);
        btn.setTextColor(Color.WHITE);
        btn.setText("全部");
        btn.setTag(TagIds.itemData, "-1");
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btn.setBackgroundDrawable(resources.getDrawable(DrawableIds.categorySelected));
        selectedButton = btn;
        tr.addView(btn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        
        Cursor c = database.queryEnabledInfo("UserRole");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            btn = new Button(context);
            btn.setTextColor(Color.WHITE);
            btn.setBackgroundDrawable(resources
		            .getDrawable(DrawableIds.categoryNormal));
            btn.setOnClickListener(buttonListener);
            btn.setText(c.getString(2));
            // The tag is the role name passed to getUserList. The 全部 button's "-1" asks for
            // all roles.
            btn.setTag(TagIds.itemData, c.getString(2));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tr.addView(btn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            c.moveToNext();
        }
        c.close();

        // The first load matches the 全部 button, which starts highlighted.
        recipients = global.getTaskManager().getUserList("-1");
    	setupButtons();
    	
        // The branch is chosen once, in onCreate, so readOnly must be set before the dialog is
        // first shown.
        if (readOnly) {
    		// 只读
    		setupListView();
    		// Both branches assign allCheckBox, which RecipientButtonListener clears on every role
    		// click.
    		allCheckBox = (CheckBox) findViewById(ViewIds.checkAll);
    		// This replaces the ListItemClickListener that setupListView just installed, so a row
    		// click returns one recipient directly.
    		listView.setOnItemClickListener(new RecipientItemClickListener(this));
    	}
    	else {
    		// The table layout keeps both OK and cancel, unlike setupListView, which hides cancel.
    		setupTableLayout();
    		allCheckBox = (CheckBox) findViewById(ViewIds.checkAll);
    		allCheckBox.setTextColor(Color.WHITE);
    		allCheckBox.setVisibility(View.VISIBLE);
    		allCheckBox.setOnClickListener(new AllCheckListener(this));
    	}
    }
    
    /**
     * 将所有收信人重置为未选
     */
    @Override
    protected final void onShown() {
        // Row objects keep their Status between showings, so each showing starts with nothing
        // ticked.
        setAllChecked(false);
    }
    
    /**
     * 选中并返回一个 JSONArray 对象, 其结构为：{ [JSONObject], [JSONObject], ...}
     */
    @Override
	protected final void onConfirm() {
		String status;
		JSONArray checkedArray = new JSONArray();
		
		// Example: three rows with Status "1", "0" and "1" give a two-element array and
		// onResult(array, 2).
		for (int i = 0; i < adapter.getCount(); i++) {
			JSONObject o = adapter.getJsonObject(i);
			status = o.optString("Status");
			if ("1".equals(status)) {
				checkedArray.put(o);
			}
		}
		// With nothing ticked, a warning is shown and the dialog stays open.
		if (checkedArray.length() == 0) {
			AlertDialogs.createTitledInfoDialog(context, "警告", "请先勾选收信人!").show();
		}
		else {
			if (listener != null) {
				listener.onResult(checkedArray, checkedArray.length());
			}
	    	this.cancel();
		}
	}
    
    
}
