/*
 * Holds a fixed list of nine ad image resources, a read index starting at 0, and a hide flag read
 * from the app settings.
 */
package com.ralderel.util;

import com.ralderel.pit.AppGlobal;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.IntBox;

import java.util.ArrayList;

/**
 * 广告管理：
 * 1、应用设置加载
 * 2、存放广告信息
 */
public final class AdManager {
	public AdManager(AppGlobal appGlobal) {
		this.global = appGlobal;
		adList = new ArrayList<IntBox>();
		adList.add(new IntBox(R.drawable.ad_a1));
		adList.add(new IntBox(R.drawable.ad_a2));
		adList.add(new IntBox(R.drawable.ad_a3));
		adList.add(new IntBox(R.drawable.ad_b1));
		adList.add(new IntBox(R.drawable.ad_b2));
		adList.add(new IntBox(R.drawable.ad_b3));
		adList.add(new IntBox(R.drawable.ad_b4));
		adList.add(new IntBox(R.drawable.ad_b5));
		adList.add(new IntBox(R.drawable.ad_b6));
	}
	/**
	 * 从应用设置中加载移动广告隐藏设置项
	 */
	public final void loadHideSetting() {
		// Reads category Ad, key Hide, and falls back to "0" when the key is unset.
		String val = global.getSettings().getCategoryConfig("Ad", "Hide", "0");
		// Only the exact value "1" sets hidden; any other value, null included, sets it false, and
		// it also stays false until this method runs.
		hidden = "1".equals(val);
	}
	
	private AppGlobal global;
	private ArrayList<IntBox> adList;//广告资源数据集
	private int adIndex = 0;//广告资源读取索引
	private boolean hidden;//是否隐藏这些广告
}
