/*
 * Form picker. initContent builds a row of category buttons from queryBasicInfo(rootCode), loads
 * the forms for all categories and shows them with an OK button only. Category clicks go through
 * FormButtonListener, which swaps selectedButton and reloads items through queryItems. Picking a
 * row hands that row's JSON object and position to the listener and closes the dialog. items,
 * selectedButton, resources, parentCode and rootCode are package-visible so the listener can
 * update them.
 */
package com.ralderel.common.picker;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.ui.BaseGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>表单选择对话框. 选中后返回该行的 JSON 对象, 含 Code, Name, HasSub, NeedCheck.</p>
 */
public final class FormSelectDialog extends BaseSelectDialog {
    
    /**
     * The highlighted button. initContent sets it to 全部 before any click, so the listener always
     * has a previous one to reset.
     */
    Button selectedButton;
    
    Resources resources;
    
    private BaseGlobal global3;
    
    /**
     * Rows shown in the list. It is replaced on each category change and indexed by list position
     * in onItemSelected.
     */
    JSONArray items;
    
    /**
     * 父节点编号
     */
    String parentCode = "-1";
    
    /**
     * 表名.
     */
    private String tableName = "-1";
    
    /**
     * 选择按钮访问的根节点. 
     */
    String rootCode = "-1";
    
    private View.OnClickListener buttonListener = new FormButtonListener(this);
    
    /**
     * 以指定代码为起始点创建表单选择对话框.
     * @param context 当前Activity
     * @param global BaseGlobal 框架实例
     * @param code 根结点编码
     * @param table 表名
     * @param root 按钮访问的根结点编码 
     */
    public FormSelectDialog(Context context, BaseGlobal global, String code, String table, String root) {
        super(context, global);
        this.global3 = global;
        this.parentCode = code;
        this.tableName = table;
        this.rootCode = root;
    }
    
    /**
     * 设置列表内容
     */
    final void setupButtons() {
        // This package-level setupButtons rebinds the list from items. It is separate from the
        // base class's private button-panel method of the same name.
        JsonAdapter adapter = new JsonAdapter(context, 
                LayoutIds.formItem, items, new String[] { "Name" }, new int[] { ViewIds.formName });
        listView.setAdapter(adapter);
    }
    
    /**
     * 根据指定条件查询数据
     * @param pcode 所选分类编码
     * @param level 父节点编号
     * @param root 根节点编码
     */
    public final JSONArray queryItems(String pcode, String level, String root) {
        JSONArray result = new JSONArray();
        JSONObject entity;
        
        // The helper receives root before level, unlike this method's own parameter order.
        Cursor c = global3.getDataStore().getHelper().queryMdSheets(this.tableName, pcode, root, level);
        
        try {
	        c.moveToFirst();
	        while (!c.isAfterLast()) {
	            entity = new JSONObject();
	            // Cursor columns 1, 2, 3 and 5 become Code, Name, HasSub and NeedCheck; column 4
	            // is not read. putOpt leaves out a key whose value is null.
	            entity.putOpt("Code", c.getString(1));
	            entity.putOpt("Name", c.getString(2));
	            entity.putOpt("HasSub", c.getString(3));
	            entity.putOpt("NeedCheck", c.getString(5));
	            result.put(entity);
	            c.moveToNext();
	        }
        }
        catch (JSONException e) {
        	// A JSONException ends the loop; rows added before it are still returned.
        	e.printStackTrace();
        }
        c.close();
        
        return result;
    }
    
    @Override
    protected final void initContent() {
        resources = context.getResources();
        
        TextView head = (TextView) findViewById(ViewIds.dialogTitle);
        head.setText("选择表单");
        head.setTextSize(20);
        
        // Load the category bar
        LinearLayout rightView = (LinearLayout) findViewById(ViewIds.categoryContainer);
        // listView is used without a null check, so the form layout must contain the item list.
        listView.setBackgroundColor(Color.WHITE);
        inflater.inflate(LayoutIds.categoryBar, rightView);
        rightView.setVisibility(View.VISIBLE);

        int textSize = resources.getDimensionPixelSize(DimenIds.categoryTextSize);
        
        TableRow tr = (TableRow) findViewById(ViewIds.categoryRow);
        Button btn = new Button(context);
        btn.setOnClickListener(buttonListener);
        btn.setTextColor(Color.WHITE);
        btn.setText("全部");
        // The 全部 tag "-1" is the same category value initContent uses for the first load below.
        btn.setTag(TagIds.itemData, "-1");
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btn.setBackgroundDrawable(resources.getDrawable(DrawableIds.categorySelected));
        // Starts as the highlighted button so FormButtonListener has a previous selection to
        // reset.
        selectedButton = btn;
        tr.addView(btn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        
        // The category buttons come from the rows queryBasicInfo returns for rootCode.
        Cursor c = global3.getDataStore().getHelper().queryBasicInfo(this.rootCode);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            btn = new Button(context);
            btn.setTextColor(Color.WHITE);
            btn.setBackgroundDrawable(resources
		            .getDrawable(DrawableIds.categoryNormal));
            btn.setOnClickListener(buttonListener);
            btn.setText(c.getString(2));
            // Column 1 becomes the tag, the category value passed to queryItems; column 2 is the
            // visible label.
            btn.setTag(TagIds.itemData, c.getString(1));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tr.addView(btn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            c.moveToNext();
        }
        c.close();
        
        // The first load uses "-1" as category, matching the 全部 button that starts highlighted.
        this.items = queryItems("-1", parentCode, rootCode);
        setupButtons();
        
        // setupListView turns on row clicks and adds the button panel with cancel hidden.
        setupListView();
    }
    
    @Override
    protected final void onItemSelected(final AdapterView parent, int position) {
        if (listener != null) {
        	// optJSONObject yields null for a position outside items, and the listener then
        	// receives null. The dialog closes whether or not a listener is set.
        	listener.onResult(items.optJSONObject(position), position);
        }
        cancel();
    }
}
