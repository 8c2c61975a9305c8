/*
 * Sets up the vaccine library screen with three bottom tabs. Search by date and search by name
 * each launch a child activity. The notices tab shows a WebView from the vaccinationdetail_notices
 * layout, which is added to the content area. That WebView loads the vaccination_introduce string
 * resource inside a white-background HTML body.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.TabIndicatorView;

public class VaccinationLibActivity extends BaseTabBottomActivity {

	@Override
	protected final void initData() {
		super.initData();
		
		this.titleText.setText("疫苗库");
		this.okButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void initTabs() {
		super.initTabs();
		
		// The notices layout is added before the tab specs so the INTRODUCE tab can refer to its
		// WebView by id.
		this.addContent(this.inflater.inflate(ThemeUtil.getLayoutId(this,"vaccinationdetail_notices"), null));
		
		TabHost.TabSpec tabSpec;
		Intent intent;
		
		intent = new Intent(this,VaccinationLibDateActivity.class);
		tabSpec = this.tabHost.newTabSpec("DATE")
			.setIndicator(new TabIndicatorView(this, "日期查询"))
			.setContent(intent);
		this.tabHost.addTab(tabSpec);
		
		intent = new Intent(this,VaccinationLibKeyActivity.class);
		tabSpec = this.tabHost.newTabSpec("NAME")
					.setIndicator(new TabIndicatorView(this, "名称查询"))
					.setContent(intent);
		this.tabHost.addTab(tabSpec);
		
		tabSpec = this.tabHost.newTabSpec("INTRODUCE").setIndicator(new TabIndicatorView(this, "接种须知"))
					.setContent(R.id.vaccinationdetail_introduce_web);
			this.tabHost.addTab(tabSpec);
			
		WebView introduce = (WebView)this.findViewById(R.id.vaccinationdetail_introduce_web);
		if (introduce != null) {
			String temp = this.getString(R.string.vaccination_introduce);
			if (introduce != null) {
				// A null base URL with the text/html MIME type and utf-8 encoding renders the
				// string as a page.
				introduce.loadDataWithBaseURL(
						null,
						"<Html><Body style=\"background-color:#FFF\" >"
								+ (AppUtils.isNullOrEmpty(temp) ? "暂无相关内容"
										: temp) + "</Body></Html>", "text/html",
						"utf-8", null);
			}
		}
		// Hides the vertical scroll bar and fading edge of the notices view.
		introduce.setVerticalScrollBarEnabled(false);
		introduce.setVerticalFadingEdgeEnabled(false);
	}
	
	
}
