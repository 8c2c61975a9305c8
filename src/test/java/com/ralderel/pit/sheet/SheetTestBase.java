package com.ralderel.pit.sheet;

import android.widget.ExpandableListView;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pitcqflzx.R;

/** Opens the sheet screens as the demo user, logged in with patient account 1 as the login screens leave it. */
public abstract class SheetTestBase extends AppTestBase {
	protected DocSheetListActivity loggedInList() {
		openHome();
		app.setLoggedIn(true);
		app.setUserCode("13800000000");
		app.setAccountId("1");
		return open(DocSheetListActivity.class, null);
	}

	/** A new 就诊满意度评价 (SAT) form, started from the list, once its items are bound. */
	protected DocSheetDetailActivity newSatForm() {
		DocSheetListActivity list = loggedInList();
		list.createSheet("SAT", "就诊满意度评价", false, "0");
		DocSheetDetailActivity form = open(DocSheetDetailActivity.class, next(list));
		ExpandableListView items = (ExpandableListView) form.findViewById(R.id.list_items);
		waitUntil(() -> items.getExpandableListAdapter() != null);
		return form;
	}
}
