/*
 * Abstract base for list screens whose column header is built from cursor rows and whose data rows
 * come from a JSON array. initialize reads sizes and views, so it must run after the layout is
 * set. loadRowsFromCursor groups column definitions into header rows, showColumns adds the last
 * group to the container, and loadData starts an AutoColumnQueryTask. bindData attaches a
 * JsonColumnAdapter over the same rows list. Subclasses supply the cell background and may
 * override the styling and layout hooks.
 */
package com.ralderel.common.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.ColorRes;
import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonRowAdapter;
import com.ralderel.common.model.CellItem;
import com.ralderel.common.item.ListColumn;
import com.ralderel.common.sync.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AutoColumnActivity extends PageableListviewActivity {
	/**
	 * Pixel sizes are read in initialize; header and item text share one dimension, and maxLines
	 * caps each cell at 5 lines.
	 */
	protected int maxLines, headerTextSize, itemTextSize, cellWidth,
			cellSpacing, screenWidth;
	protected LinearLayout container;
	protected TextView emptyView;
	protected Button orientationButton;
	protected Resources resources;
	protected BaseGlobal app;
	protected BaseService networkState;
	protected boolean clickable;

	/**
	 * Shared list of CellItem column definitions, used both for header rows and by the data
	 * adapter.
	 */
	protected List rows;
	protected JsonRowAdapter adapter;

	Handler handler = new AutoColumnMessageHandler(this);

	protected static LinearLayout.LayoutParams identityLayoutParams(
			LinearLayout.LayoutParams params) {
		return params;
	}

	protected static LinearLayout identityLayout(LinearLayout ls) {
		return ls;
	}

	private void addRowView(List columns) {
		container.addView(new AutoColumnLayoutAdapter(this, this, cellWidth,
				columns));
	}

	/**
	 * When rows are clickable, adds a hidden trailing column whose width field holds the
	 * blank_column drawable id, which updateImageRows later uses as an image resource.
	 */
	private void appendBlankRow() {
		if (clickable) {
			ListColumn column = new ListColumn("", "", 14);
			rows.add(column);
			column.hide();
			column.setWidth(DrawableIds.blank_column);
			column.disableDisplay();
		}
	}

	protected LinearLayout.LayoutParams adjustLayoutParams(
			LinearLayout.LayoutParams params, int viewIndex) {
		return params;
	}

	@Override
	protected final void initListView() {
		super.initListView();
		listView.setClickable(clickable);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				ColorRes.divider)));
		listView.setDividerHeight(1);
	}

	/**
	 * For each hidden column, the ImageView at that index in the row's tagged view array gets the
	 * column's width value as its image resource.
	 */
	protected void updateImageRows(int row, JSONObject data, View rowView) {
		View[] rowItems = (View[]) rowView.getTag();
		for (int i = 0; i < rows.size(); i++) {
			if (((CellItem) rows.get(i)).getHidden() == 1) {
				View item = rowItems[i];
				if (item instanceof ImageView) {
					((ImageView) item)
							.setImageResource(((CellItem) rows.get(i))
									.getWidth());
				}
			}
		}
	}

	/**
	 * Cursor columns: 5 is the grouping catalog, 2, 0 and 4 build the ListColumn, 1 is the display
	 * type and 3 the sort flag. Rows must arrive ordered so that equal catalogs are adjacent; each
	 * change of catalog flushes the gathered columns as one widened header row. The final group is
	 * left in rows for showColumns.
	 */
	protected final void loadRowsFromCursor(Cursor cursor) {
		cursor.moveToFirst();

		ListColumn column;
		int lastCatalog = -1;
		while (!cursor.isAfterLast()) {
			int catalog = cursor.getInt(5);
			if (catalog != lastCatalog) {
				if (rows.size() > 0) {
					appendBlankRow();
					adjustColumnWidths(rows);
					addRowView(rows);
					rows.clear();
				}
			}

			column = new ListColumn(cursor.getString(2), cursor.getString(0),
					cursor.getInt(4));
			rows.add(column);
			column.setDisplayType(cursor.getString(1));
			column.setSortFlag(cursor.getString(3));

			lastCatalog = catalog;
			cursor.moveToNext();
		}

		appendBlankRow();
	}

	protected void initialize(Bundle savedInstanceState) {
		app = (BaseGlobal) getApplication();
		networkState = app.getSession();
		resources = getResources();

		headerTextSize = itemTextSize = resources
				.getDimensionPixelSize(DimenIds.text_size);
		cellSpacing = resources.getDimensionPixelSize(DimenIds.cell_spacing);
		cellWidth = resources.getDimensionPixelSize(DimenIds.cell_width);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		maxLines = 5;

		rows = new ArrayList();
		container = (LinearLayout) findViewById(ViewIds.column_header_layout);
		container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		container.setOrientation(LinearLayout.VERTICAL);

		emptyView = (TextView) findViewById(ViewIds.empty_text);

		initListView();
	}

	protected final void styleTextView(View row) {
		TextView label = (TextView) row;
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setMaxLines(maxLines);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
		label.setBackgroundDrawable(createCellBackground());
	}

	protected void styleItemView(View row, int rowIndex, JSONObject data,
			int column, CellItem cell) {
		// Only cells with hidden 0 are cast to TextView; hidden cells are left to updateImageRows.
		if (cell.getHidden() == 0) {
			TextView item = (TextView) row;
			item.setMaxLines(maxLines);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		}
	}

	@Override
	protected final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		super.onItemClick(parent, view, position, id);

		// Records the tapped position in the adapter and invalidates it so that rows redraw with
		// the selected background.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();
		listView.getItemAtPosition(position);
	}

	protected abstract Drawable createCellBackground();

	@Override
	public final void reset() {
		data = null;
	}

	@Override
	protected final void onDataLoaded(Object data) {
	}

	protected final void loadData(String queryName, String params) {
		showProgress("获取数据...");
		emptyView.setVisibility(View.INVISIBLE);
		new AutoColumnQueryTask(this, queryName, params).start();
	}

	/**
	 * Spreads unused screen width evenly over the cells' level values. With screenWidth 480 and
	 * levels 100, 100, 101, the total 301 leaves 179; each cell gets 179/3 = 59 (giving 159, 159,
	 * 160), and the last also gets 179 - 177 = 2, ending at 162 so the sum is 480.
	 */
	protected final void adjustColumnWidths(List cells) {
		CellItem sampleCell;
		int totalWidth = 0, spaceWidth;

		int count = cells.size();
		for (int i = 0; i < count; i++) {
			sampleCell = (CellItem) cells.get(i);
			totalWidth += sampleCell.getLevel();
		}
		// Nothing changes when the cells already fill the screen or the total is 0, which also
		// covers an empty list, so get(count - 1) is never reached with count 0.
		if (totalWidth < screenWidth && totalWidth > 0) {
			spaceWidth = screenWidth - totalWidth;
			for (int i = 0; i < count; i++) {
				sampleCell = (CellItem) cells.get(i);
				sampleCell.setLevel(sampleCell.getLevel() + (spaceWidth / count));
			}
			// the last column takes the remainder of the division
			sampleCell = (CellItem) cells.get(count - 1);
			sampleCell.setLevel(sampleCell.getLevel()
					+ (spaceWidth - spaceWidth / count * count));
		}
	}

	protected void bindData(JSONArray data) {
		// Null or empty data hides the list and shows the empty text, keeping any previous
		// adapter.
		if (data == null || data.length() == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}

		adapter = new JsonColumnAdapter(this, this, data, cellSpacing, rows);
		adapter.setTextSize2(itemTextSize);
		adapter.setSelectedBackgroundRes(DrawableIds.selected_row);

		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the custom title bar and always forces full screen, so the custom-title feature must
	 * have been requested before this runs.
	 */
	protected void appendPage() {
		final Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				LayoutIds.title_bar);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TextView headerLabel = (TextView) findViewById(ViewIds.title_text);
		headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(DimenIds.column_title_text_size));
		Button backButton = (Button) findViewById(ViewIds.back_button);
		backButton.setOnClickListener(new ColumnBackListener(this));

		orientationButton = (Button) findViewById(ViewIds.right_button);
		orientationButton.setVisibility(View.VISIBLE);
		orientationButton.setText("横屏");
		orientationButton.setOnClickListener(new OrientationListener(this));
	}

	protected final void showColumns() {
		addRowView(rows);

		container.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object fetchData() {
		return null;
	}
}
