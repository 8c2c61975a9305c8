/*
 * Builds the medical knowledge menu as a one-column grid of eight entries, each opening its own
 * screen. loadData fills items with one map per entry, holding an Intent, a drawable id, a label
 * and a tag line. bindEvents binds those maps to the grid through a SimpleAdapter and passes
 * clicks to LibMainItemClickListener. It also reads a config value from settings, which decides
 * whether the statement view opens as a dialog or sits above the grid. bindEvents reads items, so
 * loadData must fill it first.
 */
package com.ralderel.pit.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.CompositeScrollView;
import com.ralderel.view.SlideGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医疗百科
 * 
 */
public class LibMainActivity extends BaseActivity {
	private GridView gridView;
	/**
	 * Built with the activity itself so the listener can reach it. It is attached to the grid near
	 * the end of bindEvents.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new LibMainItemClickListener(
			this); // 当点击了某一项时执行后续的方法.
	/**
	 * Raw list of maps with the keys intent, imgIcon, txtLbl and txtTag. Only txtLbl, imgIcon and
	 * txtTag are bound to views; the intent entry is carried in the map and never displayed.
	 */
	List items; // 每一项的内容,如：图标、标题、描述.

	@Override
	protected final void initViews() {
		super.initViews();

		titleView.setText("医疗百科");
		// The menu has no confirm action, so the shared ok button is hidden.
		okButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void loadData() {
		// 1,准备数据项，每一项内容包括 ：Intent,imgIcon,txtLbl,txtTag
		items = new ArrayList();

		// 1. 急救
		Map map1 = new HashMap();

		Intent emtInt = new Intent(this, FirstAidListActivity.class);
		map1.put("intent", emtInt); // Intent
		// ThemeUtil turns the drawable name into a resource id. SimpleAdapter sets an Integer
		// value on an ImageView as an image resource.
		map1.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_firstaid")); // imgIcon
		map1.put("txtLbl", "急救库"); // 名称
		map1.put("txtTag", "4大生命体征、安眠药中毒"); // 标签
		items.add(map1);

		// 2. 疫苗
		Map map2 = new HashMap();
		Intent immunityInt = new Intent(this, VaccinationLibActivity.class);
		map2.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_immunity")); // imgIcon
		map2.put("txtLbl", "疫苗接种"); // 名称
		map2.put("intent", immunityInt); // Intent
		map2.put("txtTag", ("麻疹、小儿麻痹症")); // 标签
		items.add(map2);

		// 3. 病信息
		Map map3 = new HashMap();

		Intent dseInt = new Intent(this, DiseaseLibActivity.class);
		map3.put("intent", dseInt); // Intent
		map3.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_disease")); // imgIcon
		map3.put("txtLbl", "疾病库"); // 名称
		map3.put("txtTag", "手足口病、运动猝死、心绞痛"); // 标签

		items.add(map3);

		// 4. 症状知识
		Map map4 = new HashMap();

		Intent symptomInt = new Intent(this, SymptomLibActivity.class);
		map4.put("intent", symptomInt); // Intent
		map4.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_symptom")); // imgIcon
		map4.put("txtLbl", "症状库"); // 名称
		map4.put("txtTag", ("柏油便，恶心，腹部不适")); // 标签
		items.add(map4);

		// 5. 药品库
		Map map5 = new HashMap();

		Intent pillInt = new Intent(this, DrugListActivity.class);
		map5.put("intent", pillInt); // Intent
		map5.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_medicine")); // imgIcon
		map5.put("txtLbl", "药品库"); // 名称
		map5.put("txtTag", "芬必得"); // 标签

		items.add(map5);

		// 6. 检查库
		Map map6 = new HashMap();

		Intent inspectionInt = new Intent(this, ExamListActivity.class);
		map6.put("intent", inspectionInt); // Intent
		map6.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_examination")); // imgIcon
		map6.put("txtLbl", "检查库");
		map6.put("txtTag", "肝功、肾功、电解质、血糖");
		items.add(map6);

		// 7.孕检
		Map map7 = new HashMap();

		Intent pregnancyInt = new Intent(this, PregnancyListActivity.class);
		map7.put("intent", pregnancyInt); // Intent
		map7.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_pregnancy")); // imgIcon
		map7.put("txtLbl", "孕检库");
		map7.put("txtTag", "围产期（怀孕、产前、产后）检查");
		items.add(map7);

		// 8.孕期计算器
		Map map8 = new HashMap();

		Intent pregnancyCalcInt = new Intent(this,
				PregnancyCalcActivity.class);
		map8.put("intent", pregnancyCalcInt); // Intent
		map8.put("imgIcon", ThemeUtil.getDrawableId(this, "pic_lib_pregnancycalc")); // imgIcon
		map8.put("txtLbl", "孕期计算器");
		map8.put("txtTag", "怀孕天数计算、预产期计算");
		items.add(map8);

	}

	@Override
	protected final void bindEvents() {
		// Inflated without a parent and then added to contentView. The findViewById on the next
		// line can only find the content layout once it is in the window's hierarchy.
		CompositeScrollView rootView = (CompositeScrollView) inflater.inflate(ThemeUtil.getLayoutId(this, "pub_scrolllist"), null);
		contentView.addView(rootView);
		LinearLayout contentLayout =(LinearLayout)findViewById(R.id.pub_scrolllist_content_ly);
		// Stays empty unless the config query returns a row, and empty takes the inline branch
		// below.
		String strVal = "";
		gridView = new SlideGridView(this);

		// A single column makes the grid behave like a list with one entry per row.
		gridView.setNumColumns(1);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setScrollbarFadingEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ThemeUtil.dipToPx(this, 5.0F);
		params.rightMargin = ThemeUtil.dipToPx(this, 5.0F);
		contentLayout.addView(gridView,params);
		// Maps txtLbl to tool_lib_txt, imgIcon to tool_lib_img and txtTag to tool_lib_tag, by
		// position in the two arrays.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, items,
				ThemeUtil.getLayoutId(this, "tool_lib_item"), new String[] { "txtLbl",
						"imgIcon", "txtTag" }, new int[] { R.id.tool_lib_txt,
						R.id.tool_lib_img, R.id.tool_lib_tag });
		gridView.setAdapter(simpleAdapter);

		gridView.setOnItemClickListener(itemClickListener);

		View statementView = inflater.inflate(ThemeUtil.getLayoutId(this,
				"lib_statement"), null);
		
		// The hospital's switch. A null cursor or an empty result leaves strVal unchanged.
		Cursor cursor = settings.queryAppConfigs("FunctionPermission",
				"MedLib/PromptDialog");
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				// Only the Val column of the first row is read; any further rows are ignored.
				strVal = cursor.getString(cursor.getColumnIndex("Val"));
			}
			cursor.close();
		}
		
		// With "1", the statement opens as a dialog, and only while this user has no saved flag.
		// With any other value it is shown inline at the top. When the value is "1" and the flag
		// is already set, the statement is not shown at all.
		if ("1".equals(strVal)) {
			// The flag key includes the user code, so each user on the device is checked
			// separately.
			if (!ThemeUtil.loadBoolean(this, "Statement_" + app.getUserCode())) {
				TextView hintView = (TextView) statementView
						.findViewById(R.id.statement_hint);
				// The positive button has no listener, so it only closes the dialog. The negative
				// button runs LibMainExitListener.
				Dialog alertDialog = new AlertDialog.Builder(this).setView(
						statementView).setIcon(ThemeUtil.getAppIconId(this))
						.setTitle("提示").setPositiveButton("同意", null)
						.setNegativeButton("退出", new LibMainExitListener(this))
						.create();
				alertDialog.show();

				// The check box is inside statementView, which is the dialog's content, so it is
				// found there after show().
				CheckBox checkBox = (CheckBox) statementView
						.findViewById(R.id.statement_checkbox);
				checkBox.setTextColor(Color.WHITE);
				hintView.setTextColor(Color.WHITE);
				checkBox.setVisibility(View.VISIBLE);
				checkBox
						.setOnCheckedChangeListener(new LibMainCheckedListener(this));
				
			}
		} else {
			// Inline case: the statement view is placed in the top area of the scroll layout,
			// above the grid.
			LinearLayout topLinearLayout=(LinearLayout)findViewById(R.id.pub_scrolllist_top_ly);
			topLinearLayout.addView(statementView);
		}
		
		// 需要动态调整
		gridView.post(new LibMainScrollRunnable(this, rootView));
	}
}
