/*
 * Feeds the suggest keyboard from the local basic-info store. Tabs are the enabled rows for a
 * name, each turned into a Code and Name map. Items are a comma-separated list read from one
 * matching row.
 */
package com.ralderel.common.ui;

import android.database.Cursor;

import com.ralderel.common.keyboard.SuggestProvider;
import com.ralderel.common.util.CommonConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SheetDetailListProvider implements SuggestProvider {
	private final SheetDetailActivity activity;
	
	SheetDetailListProvider(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public List getTabs(String name) {
		// Each row becomes a map whose Code and Name keys are read from the columns of the same
		// name; the cursor is closed after the loop.
		Cursor cursor = activity.appGlobal.getConfig().queryBasicInfoByEnabled(name, "1");
		activity.appGlobal.getConfig();
		String[] from = {"Code", "Name"};
		List lst = new ArrayList();
		HashMap prod;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			prod = new HashMap();
			for (int i = 0; i < from.length; i++)
				prod.put(from[i], cursor.getString(cursor.getColumnIndex(from[i])));
			lst.add(prod);
		}
		cursor.close();

		return lst;
	}
	
	@Override
	public List getItems(String commandType, String sameValue) {
		List lst = new ArrayList();
		Cursor cursor = activity.appGlobal.getConfig().queryBasicInfoByCode(
			CommonConfig.tenantId, commandType, sameValue, "-1");
		// Only the first matching row's Reserved2 column is used. For example, "a,b" gives two
		// items, while no row leaves qt empty and split yields a single empty string.
		String qt = "";
		if (cursor.moveToFirst()) {
			qt = cursor.getString(cursor.getColumnIndex("Reserved2"));
		}
		cursor.close();
		String[] values = qt.split(",");
		for(String s : values) {
			lst.add(s);
		}
		return lst;
	}
}
