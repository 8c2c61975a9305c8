/*
 * Lists body parts read from the local MKB_BodyPart table and opens the symptom list for the
 * tapped part. loadData fills items from the table, and bindEvents builds a SimpleAdapter that
 * shows each Name, then shows either the list or the empty state. Taps go to
 * BodyPartItemClickListener, which starts the next screen and then calls perform() for the slide
 * transition.
 */
package com.ralderel.pit.smart;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.PageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartListActivity extends BaseActivity{

    protected ListView listView;
    protected BaseAdapter adapter;
    /**
     * Maps with Code and Name keys, one per table row; bindEvents builds the adapter over it and
     * checks it for emptiness, so loadData must have filled it first.
     */
    private List items;
    protected PullToRefreshListView pullToRefreshListView;
    protected PageLoader loadPageView;


    /**
     * Runs the forward slide on the activity from app.getMainActivity(), doing nothing when that
     * is null; BodyPartItemClickListener calls it right after starting a body-part screen.
     */
    protected final void perform() {
        Activity parent = this.app.getMainActivity();
        if (parent != null)
            parent.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected final void loadData() {
        items = new ArrayList();
        Cursor cursor = settings.rawQueryLocal("select * from MKB_BodyPart", null);
        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves it past the last row, so the loop body never
            // runs and items stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map map = new HashMap();
                // Columns are read by position, index 1 as the code and index 2 as the name, so
                // they depend on the table's column order; column 0 is not read.
                String code = cursor.getString(1);
                String name = cursor.getString(2);
                map.put("Code",code);
                map.put("Name",name);
                items.add(map);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    @Override
    protected final void bindEvents() {
        addContentView(inflater.inflate(ThemeUtil.getLayoutId(this,"datalist"),null));
        findViewById(R.id.datalist_pnl_qry).setVisibility(View.GONE);
        findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
        findViewById(R.id.datalist_spider_2).setVisibility(View.GONE);
        loadPageView = new PageLoader(this, findViewById(R.id.loadpage_ry), "部位加载", "部位列表为空！");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.datalist_list);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new SimpleAdapter(this, items, ThemeUtil.getLayoutId(this,"smart_list"), new String[]{"Name"}, new int[]{R.id.smart_list_part});
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new BodyPartItemClickListener(this));

        // With no parts, the page loader, built with the empty text 部位列表为空！, is stopped and the
        // list hidden; otherwise the loader is hidden and the list shown.
        boolean empty = items.isEmpty();
        if(empty) {
            loadPageView.stopLoading();
            listView.setVisibility(View.GONE);
        }
        else {
            loadPageView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.initView(savedInstanceState,false);
    }

    @Override
    protected void onDestroy() {
        // loadPageView is still null if bindEvents never ran.
        if (loadPageView != null)
            loadPageView.hide();
        super.onDestroy();
    }

    /**
     * 重写 按下按键的逻辑执行
     * @param keyCode 键值
     * @param event 动作
     * @return 是否拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key so it is not consumed here; other keys go to the
        // superclass.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

}
