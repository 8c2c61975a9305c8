package com.ralderel.pit.sheet;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralderel.common.ViewIds;
import com.ralderel.pit.AppTestBase;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Opens the sheet screens as the demo user, logged in with patient account 1 as the login screens leave it. */
public abstract class SheetTestBase extends AppTestBase {
	protected DocSheetListActivity loggedInList() {
		openHome();
		app.setLoggedIn(true);
		app.setUserCode("13800000000");
		app.setAccountId("1");
		return open(DocSheetListActivity.class, null);
	}

	/** Taps the list's new-form button and picks the form named name in the form chooser; returns the screen it starts. */
	protected static Intent chooseForm(DocSheetListActivity list, String name) {
		list.findViewById(R.id.sheet_btnsheet).performClick();
		ListView forms = (ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.itemList);
		for (int i = 0; i < forms.getCount(); i++) {
			if (name.equals(((JSONObject) forms.getItemAtPosition(i)).optString("Name"))) {
				forms.performItemClick(null, i, i);
			}
		}
		return next(list);
	}

	/** A new 就诊满意度评价 (SAT) form, started from the list, once its items are bound. */
	protected DocSheetDetailActivity newSatForm() {
		DocSheetDetailActivity form = open(DocSheetDetailActivity.class, chooseForm(loggedInList(), "就诊满意度评价"));
		ExpandableListView items = (ExpandableListView) form.findViewById(R.id.list_items);
		waitUntil(() -> items.getExpandableListAdapter() != null);
		return form;
	}
}
