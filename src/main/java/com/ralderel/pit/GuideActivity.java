package com.ralderel.pit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AppLog;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide part with 3 pages to show simple intro
 */
public class GuideActivity extends Activity{
	private static final String TAG = GuideActivity.class.getSimpleName();
	private ImageView dot1,dot2,dot3;
	/**The container of the whole guide part*/
	private ViewPager pager;
	int currentPage;
	List pages;

	/**Gets the resource id of a guide page*/
	final int getGuidePicId(int pageIndex, boolean light){
		// Names are built from the 1-based page number plus "0" for light or "1" otherwise. For
		// example, pageIndex 1 with light false gives "pic_guide_21". A missing drawable yields id
		// 0.
		return getResources().getIdentifier(
				new StringBuilder("pic_guide_").append(pageIndex + 1).append(light ? "0" : "1").toString(),
				"drawable", getPackageName());
	}
	
	/**Returns control of dots
	 * @param pageIndex Current page index*/
	final ImageView getDot(int pageIndex){
		// Only pages 0 to 2 have dots. Any other index returns null.
		ImageView dot = null;
		switch(pageIndex){
		case 0:
			dot = dot1;
			break;
		case 1:
			dot = dot2;
			break;
		case 2:
			dot = dot3;
			break;
		}
		return dot;
	}

	/**Stores the version code and version name of the app in the preferences*/
	static void saveVersionInfo(GuideActivity activity){
		try{
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			int versionCode = info.versionCode;
			String versionName = info.versionName;
			// The name is stored with a prefix, so prefix "P" and
			// version "1.2" give "P-1.2".
			SharedPreferences.Editor editor = activity.getSharedPreferences("SmartPit", Context.MODE_PRIVATE).edit();
			editor.putInt("VersionCode", versionCode);
			editor.putString("VersionName", ThemeUtil.versionPrefix + "-" + versionName);
			editor.commit();
		}catch (PackageManager.NameNotFoundException e){
			AppLog.logException(e);
		}
	}

	/**Marks the dot of the given page as current*/
	static void selectPage(GuideActivity activity, int page){
		// The old dot is reset before currentPage is overwritten. The light image marks inactive
		// pages.
		activity.getDot(activity.currentPage).setImageResource(activity.getGuidePicId(activity.currentPage, true));
		activity.getDot(page).setImageResource(activity.getGuidePicId(page, false));
		activity.currentPage = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page);
		
		pager = (ViewPager)findViewById(R.id.guide_viewpager);
		dot1 = (ImageView)findViewById(R.id.guide_num_01);
		dot2 = (ImageView)findViewById(R.id.guide_num_02);
		dot3 = (ImageView)findViewById(R.id.guide_num_03);
		
		currentPage = 0;
		
		pages = new ArrayList();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.guide_page_detail, null);
		pages.add(view);
		
		view = inflater.inflate(R.layout.guide_page_detail, null);
		pages.add(view);
		
		// Only the third page shows the start button. The three pages match the three dots.
		view = inflater.inflate(R.layout.guide_page_detail, null);
		//Then lets add a button to the last page
		final Button btn = ((Button)view.findViewById(R.id.guide_detail_btn));
		btn.setOnClickListener(new GuideStartClickListener(this));
		btn.setVisibility(View.VISIBLE);
		
		pages.add(view);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
