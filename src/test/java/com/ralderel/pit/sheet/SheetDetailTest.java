package com.ralderel.pit.sheet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ralderel.common.view.ValSheetDetailItemView;
import com.ralderel.pitcqflzx.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SheetDetailTest extends SheetTestBase {

	private void item(String code, String caption, String type, String visible, String value, String triggers, int ord) throws Exception {
		server.add("MDSheetItem", new JSONObject().put("ID", 10 + ord).put("Enabled", 1).put("SheetCode", "SAT").put("Code", code)
				.put("Caption", caption).put("AnswerType", type).put("VisibleExpr", visible).put("ValueExpr", value)
				.put("TriggeredItems", triggers).put("Ord", ord));
	}

	static ValSheetDetailItemView row(ExpandableListView list, int position) {
		View view = list.getExpandableListAdapter().getGroupView(position, true, null, list);
		return (ValSheetDetailItemView) view.findViewById(R.id.txt_item_value);
	}

	@Test
	public void fillSaveAndUpload() throws Exception {
		item("Q3", "是否复诊", "Bool", "", "", "", 3);
		server.add("MDSheetItemOption", new JSONObject().put("ID", 9).put("Enabled", 1).put("SheetCode", "SAT").put("ItemCode", "Q3")
				.put("OptionIndex", 1).put("OptionText", "是").put("WeightedValue", 5).put("Ord", 1));
		item("Q4", "复诊原因", "Text", "$@Q3.SelectedIndex = 1", "", "Q3", 4);
		item("Q5", "小计", "Number", "", "$@Q1.Weight + @Q2.Weight", "Q1,Q2", 5);
		item("Q6", "建议", "Text", "select 1, 0, 0", "", "", 6);
		item("Q7", "录音", "Audio", "", "", "", 7);
		DocSheetDetailActivity form = newSatForm();
		ExpandableListView items = (ExpandableListView) form.findViewById(R.id.list_items);
		assertEquals(7, items.getExpandableListAdapter().getGroupCount());
		assertEquals(View.GONE, items.getExpandableListAdapter().getGroupView(3, true, null, items).getVisibility());

		// Q1, Q2: pick the first option from each list; Q5 adds their weights
		for (int i = 0; i < 2; i++) {
			row(items, i).findViewById(R.id.choiceText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		}
		assertEquals("20", ((JSONObject) items.getItemAtPosition(4)).optString("AdditionalText"));
		// Q3 ticked: Q4 shows
		row(items, 2).findViewById(R.id.checkBox).performClick();
		assertEquals(View.VISIBLE, items.getExpandableListAdapter().getGroupView(3, true, null, items).getVisibility());

		// Q6 is required: the save is refused while it is empty
		form.findViewById(R.id.title_btn_common).performClick();
		assertEquals("项目[建议]不允许为空。", Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(0, count("sheet"));
		((EditText) row(items, 5).findViewById(R.id.additionalText)).setText("很好");

		// Q7: the recorder's file becomes the item's attachment
		row(items, 6).findViewById(R.id.image).performClick();
		Intent rec = Shadows.shadowOf(form).getNextStartedActivity();
		File tmp = new File(rec.getStringExtra("RecTmpFile"));
		tmp.getParentFile().mkdirs();
		Files.write(tmp.toPath(), new byte[] { 1, 2, 3 });
		Shadows.shadowOf(form).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("FileName", tmp.getPath()));

		form.findViewById(R.id.title_btn_common).performClick();
		waitUntil(() -> server.rows("SheetDetail").length() == 6);
		assertEquals(1, count("sheet"));
		JSONObject sheet = server.rows("SheetList").getJSONObject(0);
		assertEquals(25.0, sheet.getDouble("TotalValue"), 0.001);
		assertEquals("13800000000", sheet.getString("Reserved2"));
		waitUntil(() -> count("sheet where UpdateFlag = 0") == 1); // the reply marks the upload done
		// the recording went up to MergeFileHandler.ashx under SheetDoc/<month>/
		waitUntil(() -> server.staticRoot != null);
		File uploaded = new File(server.staticRoot, "SheetDoc/" + ((JSONObject) items.getItemAtPosition(6)).getString("AdditionalText"));
		waitUntil(() -> uploaded.exists());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(uploaded.toPath()));
	}

	@Test
	public void backWithUnsavedAnswerAsksAndStaysOpen() throws Exception {
		DocSheetDetailActivity form = newSatForm();
		ExpandableListView items = (ExpandableListView) form.findViewById(R.id.list_items);
		row(items, 0).findViewById(R.id.choiceText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

		// BACK pressed and released: the save prompt shows and the form keeps the change on screen
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("当前修改数据未保存,是否保存?", Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(form.isFinishing());
	}
}
