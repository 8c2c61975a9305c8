/*
 * Lists the share entries stored locally under category "MobPIT/Share". loadData reads each
 * matching row into a map holding Title and Url. bindEvents hands that list to ShareImageAdapter,
 * which shows the titles in a list with gaps between rows.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ImageLoadCallback;
import com.ralderel.util.ImageLoader;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>应用分享</p>
 */
public class ShareActivity extends BaseActivity {

    List<Map<String, Object>> shareList;

    ListView listView;

    ImageLoader shareHelper;

    private final String category = "MobPIT/Share";

    String baseDir = "";

    /**
     * Smallest image size allowed; loadData may raise it based on the screen size.
     */
    int thumbSize = 128;

    protected ImageLoadCallback dataCallback = new ShareImageLoadListener(this);

    @Override
    protected final void initViews() {
        titleView.setText("应用分享");
        okButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void loadData() {
        // Takes 80% of the first value from AppGlobal.getScreenSize and converts it with dipToPx,
        // never going below 128. For example, a value of 100 becomes 80 before conversion, and if
        // the converted result is under 128 the size stays 128.
        thumbSize = Math.max(128, ThemeUtil.dipToPx(this,
                (int) (AppGlobal.getScreenSize(this)[0] * 0.80f)));
        baseDir = this.app.getDataManager().getPlatformUrl();
        this.shareHelper = new ImageLoader();
        this.shareList = new ArrayList<Map<String, Object>>();
        // A null cursor leaves shareList empty, so the list shows no rows.
        Cursor cursor = settings.queryBasicInfoByCode("-1", category, "-1", "1");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // Title comes from the Name column and Url from the Reserved2 column.
                String title = cursor.getString(cursor.getColumnIndex("Name"));
                String url = cursor.getString(cursor
                        .getColumnIndex("Reserved2"));
                dataMap.put("Title", title);
                dataMap.put("Url", url);
                this.shareList.add(dataMap);
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "sharedetail_page"), null));
        listView = (ListView) findViewById(R.id.sharepage_list);
        ShareImageAdapter shareAdapter = new ShareImageAdapter(this, this, shareList,
                new String[]{"Title"},
                new int[]{R.id.sharedetail_list_item_tv_title});
        // setDivider resets the divider height, so the 5 dp height has to be set after it. With no
        // divider drawable, the result is an empty gap between rows.
        listView.setDivider(null);

        listView.setDividerHeight(ThemeUtil.dipToPx(this, 5.0F));
        listView.setAdapter(shareAdapter);
    }
}
