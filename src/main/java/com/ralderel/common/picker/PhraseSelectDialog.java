/*
 * Picker for stock phrases or text templates, chosen by mode. Mode "0" reads categories from the
 * MsgCommon table and titles the dialog 选择常用语; any other value uses MsgTpl and 选择文字范本. initContent
 * builds one button per enabled category plus 全部, loads every template for the mode and shows
 * them. PhraseClickListener reloads phrases when a category is clicked. Picking a row sends that
 * row's JSON object and position to the listener and closes the dialog.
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
import com.ralderel.common.database.DataStore;
import com.ralderel.common.ui.BaseGlobal;

import org.json.JSONArray;

/**
 * 常用语选择对话框. 
 */
public final class PhraseSelectDialog extends BaseSelectDialog {
    
    /**
     * Rebuilt by setupButtons every time phrases changes.
     */
    JsonAdapter adapter;
    
    /**
     * 缺省为常用语; "0" 为常用语, 其他为文字范本
     */
    String mode = "0";
    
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
     * The same object as the base class's global; PhraseClickListener reads it to reach the task
     * manager.
     */
    BaseGlobal global2;
    
    /**
     * 常用语列表
     */
    JSONArray phrases;
    
    private View.OnClickListener buttonListener = new PhraseClickListener(this);
    
    /**
     * 以指定模式创建对话框实例. 模式若为"0" 则为常用语, 
     * 否则为文字范本.
     * @param context 当前 ActivityContext
     * @param global BaseGlobal 框架实例
     * @param mode 窗口模式
     */
    public PhraseSelectDialog(Context context, BaseGlobal global, String mode) {
        super(context, global);
        this.global2 = global;
        this.mode = mode;
    }
    
    /**
     * 设定列表内容
     */
    final void setupButtons() {
 		// A new adapter is built on each call, so the list always shows the current phrases array.
 		adapter = new JsonAdapter(context, 
 				LayoutIds.phraseItem, 
 				phrases, 
 				new String[] { "Name" }, new int[] { ViewIds.phraseName });
    	listView.setAdapter(adapter);
    }
    
    @Override
    protected final void initContent() {
    	// getConfig supplies the DataStore used below for the category query.
    	database = global2.getConfig();
    	
    	resources = context.getResources();
    	
    	TextView head = (TextView) findViewById(ViewIds.dialogTitle);
    	if ("0".equals(mode)) {
    		head.setText("选择常用语");
    	}
    	else {
    		head.setText("选择文字范本");
    	}
        head.setTextSize(20);
    	
        // Load the category bar
        LinearLayout rightView = (LinearLayout) findViewById(ViewIds.categoryContainer);
        listView.setBackgroundColor(Color.WHITE);
        inflater.inflate(LayoutIds.categoryBar, rightView);
        rightView.setVisibility(View.VISIBLE);
        
        int textSize = resources.getDimensionPixelSize(DimenIds.categoryTextSize);
        
        TableRow tr = (TableRow) findViewById(ViewIds.categoryRow);
        Button btn = new Button(context);
        btn.setOnClickListener(buttonListener);
        btn.setTextColor(Color.WHITE);
        btn.setText("全部");
        // "-1" is what getMsgTemplates receives for all categories. The other buttons carry the
        // category name, not a code.
        btn.setTag(TagIds.itemData, "-1");
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btn.setBackgroundDrawable(resources.getDrawable(DrawableIds.categorySelected));
        selectedButton = btn;
        tr.addView(btn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        
        // mode also picks the category table, so the two modes show different category rows.
        String tableName = "0".equals(mode) ? "MsgCommon" : "MsgTpl";
        Cursor c = database.queryEnabledInfo(tableName);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            btn = new Button(context);
            btn.setTextColor(Color.WHITE);
            btn.setBackgroundDrawable(resources
		            .getDrawable(DrawableIds.categoryNormal));
            btn.setOnClickListener(buttonListener);
            // Column 2 serves as both the label and the tag here.
            btn.setText(c.getString(2));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            btn.setTag(TagIds.itemData, c.getString(2));
            tr.addView(btn, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            c.moveToNext();
        }
        c.close();

    	// The first load passes "-1" with the mode, the same value as the 全部 button that starts
    	// highlighted.
    	phrases = this.global2.getTaskManager().getMsgTemplates("-1", mode);
    	setupButtons();

        setupListView();
    }
    
    /**
     * 选中某行后, 获取该行的JSON数据给回调方法处理
     */
    @Override
    protected final void onItemSelected(final AdapterView parent, int position) {
        if (listener != null) {
        	// A position outside phrases gives the listener null; the dialog closes either way.
        	listener.onResult(phrases.optJSONObject(position), position);
        }
        cancel();
    }
}
