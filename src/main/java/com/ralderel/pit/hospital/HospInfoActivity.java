/*
 * Shows hospital information as four bottom tabs. The introduction and traffic tabs are text pages
 * inside one inflated layout, and the in-hospital navigation and map navigation tabs each host
 * another activity. The text and the logo come from the cached HospInfo basic-info rows, which are
 * read when the tabs are built.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.sync.SyncManager;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.TabIndicatorView;

public class HospInfoActivity extends BaseTabBottomActivity {
	/**
	 * Set from the app in initTabs before loadHospInfo runs, because the logo row is loaded
	 * through it.
	 */
	private SyncManager imageLoader;
	
	@Override
	protected final void initData() {
		titleText.setText("医院信息");	
		okButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void initTabs() {
		super.initTabs();
		imageLoader = app.getSyncManager();

		View view = inflater.inflate(ThemeUtil.getLayoutId(this,"hospinfopage"), null);		
		// The layout is added before the first two tabs refer to R.id.hosp_intro and
		// R.id.hosp_traffic, because those views live inside it.
		addContent(view);	

        //医院简介
        TabHost.TabSpec spec = tabHost.newTabSpec("Intro");
        spec.setIndicator(new TabIndicatorView(this, "介绍"));
        spec.setContent(R.id.hosp_intro);
        tabHost.addTab(spec);	

        //医院交通
        spec = tabHost.newTabSpec("Traffic");
        spec.setIndicator(new TabIndicatorView(this, "交通"));
        spec.setContent(R.id.hosp_traffic);
        tabHost.addTab(spec);
        
        Intent intent = new Intent(this, HotMapActivity.class);
        spec = tabHost.newTabSpec("HotMap").setIndicator(new TabIndicatorView(this, "院内导航"))
                .setContent(intent);
        tabHost.addTab(spec);
        
        //地图导航
        intent = new Intent(this, MapMainActivity.class);
        spec = tabHost.newTabSpec("Map").setIndicator(new TabIndicatorView(this, "地图导航"))
                .setContent(intent);
        tabHost.addTab(spec);        
        
        loadHospInfo();
	}
	
	private void loadHospInfo(){
		TextView hospintro = (TextView)findViewById(R.id.hosp_intro_desc);
		TextView hosptraffic = (TextView)findViewById(R.id.hosp_traffic_desc);	
		ImageView hosplogo = (ImageView)findViewById(R.id.hosp_intro_logon);
		// Both texts are cleared first, so a field with no matching row shows empty.
		hospintro.setText("");
		hosptraffic.setText("");		
		
		// Each row is keyed by column 0 and holds its value in column 3. For example, a row keyed
		// Intro puts column 3, with its newlines normalized, into the intro text. Keys that match
		// no branch are skipped.
		Cursor cur = cacheStore.queryBasicInfo("HospInfo");
		cur.moveToFirst();
		// The loop ends at isAfterLast, so an empty cursor leaves both texts blank and the logo
		// untouched.
		while (!cur.isAfterLast()){
			String id = cur.getString(0);
			if ("Intro".equals(id))
				hospintro.setText(DateUtil.normalizeNewlines(cur.getString(3)));
			else if ("Traffic".equals(id))
				hosptraffic.setText(DateUtil.normalizeNewlines(cur.getString(3)));	
			else if ("LogoPath".equals(id))
				imageLoader.loadImage(hosplogo, cur.getString(3), true);
			else if ("MapPath".equals(id)) {
				// MapPath entries are not shown on this page
			}
			cur.moveToNext();
		}
		cur.close();
	}		
}
