package com.ralderel.pit.sheet;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.view.ComboBox;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SheetListTest extends AppTestBase {

	@Test
	public void listShowsServerSheetsAndSummary() throws Exception {
		openHome();
		UserLoginActivity login = open(UserLoginActivity.class, new Intent(app, UserLoginActivity.class).putExtra("From", "Rating"));
		((EditText) login.findViewById(R.id.login_txtUserId)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_txtPwd)).setText("123456");
		login.findViewById(R.id.login_btnLogin).performClick();
		waitUntil(() -> login.isFinishing());
		Intent list = next(login);
		assertEquals(DocSheetListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", app.getAccountId());

		server.add("SheetList", new JSONObject().put("ID", "S1").put("SheetCode", "SAT").put("BizTime", "/Date(1765000000000+08)/")
				.put("TotalValue", 15).put("Status", 0).put("IsDeleted", 0).put("ParentSheetID", "-1").put("Reserved1", "1").put("Reserved2", "13800000000").put("OP_Create", "13800000000"));
		server.add("SheetDetail", new JSONObject().put("ID", "D1").put("SheetID", "S1").put("Reserved1", "1").put("Item", "Q1").put("Value", "1").put("WeightedValue", 10).put("IsDeleted", 0));
		DocSheetListActivity screen = open(DocSheetListActivity.class, list);
		ListView rows = (ListView) screen.findViewById(ViewIds.cr);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals(1, count("sheetdetail"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765000000000L)),
				((TextView) rows.getChildAt(0).findViewById(R.id.sheet_item_time)).getText().toString());
		rows.performItemClick(null, 0, 0);
		Intent detail = next(screen);
		assertEquals(DocSheetDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("S1", detail.getStringExtra("ID"));
		// the stored form opens with its answers (its details merged from getSingleSheetDetail)
		DocSheetDetailActivity form = open(DocSheetDetailActivity.class, detail);
		ExpandableListView items = (ExpandableListView) form.findViewById(R.id.list_items);
		waitUntil(() -> items.getExpandableListAdapter() != null);
		assertEquals("满意", ((JSONObject) items.getItemAtPosition(0)).optString("ValueText"));

		// "汇总": the server's summary per form, a row opens the summary table
		ComboBox kind = (ComboBox) screen.findViewById(R.id.sheet_cbxsum);
		((AutoCompleteTextView) kind.getChildAt(0)).getOnItemClickListener().onItemClick(null, null, 1, 1);
		waitUntil(() -> screen.jsonMode && rows.getAdapter() instanceof JsonAdapter);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1, ((JSONObject) rows.getAdapter().getItem(0)).getInt("Count"));
		rows.performItemClick(null, 0, 0);
		Intent sum = next(screen);
		assertEquals(DocSumSheetDetailActivity.class.getName(), sum.getComponent().getClassName());
		assertEquals("SAT", sum.getStringExtra("SheetCode"));
	}
}
