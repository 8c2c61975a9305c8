package com.ralderel.pit.sheet;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralderel.common.ViewIds;
import com.ralderel.pitcqflzx.R;
import com.ralderel.stub.server.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubAndSumSheetTest extends SheetTestBase {

	@Test
	public void subFormSavesParentAndChild() throws Exception {
		server.add("MDSheet", new JSONObject().put("ID", 2).put("App", "MobPIT").put("Enabled", 1).put("Code", "VISIT").put("Name", "复诊记录")
				.put("Category", "Rating").put("HasSub", 1).put("NeedCheck", 0).put("Ord", 2).put("TotalRule", ""));
		server.add("MDSheetTree", new JSONObject().put("ID", 1).put("Enabled", 1).put("SheetCode", "VISIT").put("SubSheetCode", "SAT").put("Ord", 1));
		DocSheetListActivity list = loggedInList();
		DocSubSheetActivity sub = open(DocSubSheetActivity.class, chooseForm(list, "复诊记录"));
		GridView grid = (GridView) sub.findViewById(ViewIds.itemGrid);
		waitUntil(() -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent childIntent = Shadows.shadowOf(sub).getNextStartedActivity();
		assertEquals("VISIT", childIntent.getStringExtra("SheetParentCode"));

		DocSheetDetailActivity child = open(DocSheetDetailActivity.class, childIntent);
		ExpandableListView items = (ExpandableListView) child.findViewById(R.id.list_items);
		waitUntil(() -> items.getExpandableListAdapter() != null);
		SheetDetailTest.row(items, 0).findViewById(R.id.choiceText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		child.findViewById(R.id.title_btn_common).performClick();
		waitUntil(() -> count("sheet") == 2);
		assertEquals(1, count("sheet where SheetCode = 'SAT' and ParentSheetID = '" + childIntent.getStringExtra("ParentID") + "'"));
	}

	@Test
	public void summaryTableOpensServerSheet() throws Exception {
		DocSheetListActivity list = loggedInList();
		server.add("SheetList", new JSONObject().put("ID", "S9").put("ParentSheetID", "-1").put("SheetCode", "SAT").put("BizTime", HospitalServer.jsonDate(System.currentTimeMillis()))
				.put("TotalValue", 10).put("Status", 0).put("IsDeleted", 0).put("Reserved1", "1").put("Reserved2", "13800000000").put("OP_Create", "13800000000"));
		server.add("SheetDetail", new JSONObject().put("ID", "D9").put("SheetID", "S9").put("Reserved1", "1").put("Item", "Q1").put("Value", "1")
				.put("WeightedValue", 10).put("IsDeleted", 0));
		Intent intent = new Intent(app, DocSumSheetDetailActivity.class).putExtra("CureNo", "1").putExtra("SheetCode", "SAT")
				.putExtra("SheetName", "就诊满意度评价").putExtra("Title", "【就诊满意度评价】");
		DocSumSheetDetailActivity sum = open(DocSumSheetDetailActivity.class, intent);
		ListView rows = (ListView) sum.findViewById(ViewIds.cr);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
		assertEquals(0, count("sheet"));
		View first = ((View[]) rows.getAdapter().getView(0, null, rows).getTag())[0];
		first.performClick();
		// not stored locally: the screen fetches it (getSingleSheet) and then opens it
		Intent[] detail = new Intent[1];
		waitUntil(() -> (detail[0] = Shadows.shadowOf(sum).getNextStartedActivity()) != null);
		assertEquals(DocSheetDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals("S9", detail[0].getStringExtra("ID"));
		assertEquals(1, count("sheetdetail"));
	}
}
