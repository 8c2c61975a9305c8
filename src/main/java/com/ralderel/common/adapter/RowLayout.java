/*
 * Builds one horizontal row inside this LinearLayout: either a record's cells, or the cell names.
 * Both constructors follow the same steps. They make the row container with createRowLayout and
 * add it using createRowParams. They then add one view per CellItem, sized by createCellParams,
 * and finally tag this layout with the created views in cell order. For a record, getHidden picks
 * the cell kind: 0 a formatted text cell, 1 an image cell, 2 a CheckBox. Values come from the
 * abstract getStringValue and getIntValue, so subclasses decide how a record is read.
 * onCellCreated and onTextCellCreated let them adjust each cell before it is added.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.model.CellItem;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.ValImageView;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;

import java.util.List;

public abstract class RowLayout extends LinearLayout {

    /**
     * i is the view type handed to onCellCreated, obj the record and j the minimum row height.
     */
    public RowLayout(Context context, int i, Object obj, int j, List list) {
        super(context);
        populateRows(context, i, obj, j, list);
    }


    /**
     * Here i is the minimum row height; each cell shows its CellItem name.
     */
    public RowLayout(Context context, int i, List list) {
        super(context);
        populateListRows(context, i, list);
    }

    private void populateRows(Context context, int rowViewType, Object obj, int minHeight, List cells) {

        LinearLayout rowWrapper = createRowLayout(context, false);
        rowWrapper.setMinimumHeight(minHeight);
        addView(rowWrapper, createRowParams());
        int cellCount = cells.size();
        // A cell whose hidden value is not 0, 1 or 2 gets no view and leaves a null slot in this
        // array.
        View views[] = new View[cellCount];
        for (int i = 0; i < cellCount; i++) {
            CellItem cellItem = (CellItem) cells.get(i);
            // Every cell fills the row height.
            LinearLayout.LayoutParams cellParams = createCellParams(false, i, cellItem, LinearLayout.LayoutParams.MATCH_PARENT);
            if (cellItem.getHidden() == 0) {

                cellParams.gravity = Gravity.CENTER_HORIZONTAL;
                FmtTextView fmttextview = new FmtTextView(context);

                // Align values other than 0 and 2 center the text.
                if (cellItem.getSortMode() == 0)
                    fmttextview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                else if (cellItem.getSortMode() == 2)
                    fmttextview.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                else
                    fmttextview.setGravity(Gravity.CENTER);

                // Display type 7 lets the cell scroll its text vertically.
                if (cellItem.getDisplayType() == 7) {
                    fmttextview.setVerticalScrollBarEnabled(true);
                    fmttextview.setMovementMethod(ScrollingMovementMethod.getInstance());
                }

                fmttextview.setTypeface(Typeface.SERIF);
                fmttextview.setMinLines(1);
                fmttextview.setBackgroundColor(Color.WHITE);
                fmttextview.setTextColor(Color.BLACK);
                String s1 = getStringValue(obj, cellItem.getCode());
                // A value starting with "/Date(" is shown as a date with pattern MM-dd HH:mm; a
                // non-empty cell format set just below replaces that pattern, and also applies to
                // number and plain cells.
                if (s1.startsWith("/Date(")) {
                    fmttextview.setType("Date");
                    fmttextview.setFormat("MM-dd HH:mm");
                } else if (cellItem.getDisplayType() == 4)
                    fmttextview.setType("Num");

                if (!AppUtils.isNullOrEmpty(cellItem.getFormat()))
                    fmttextview.setFormat(cellItem.getFormat());

                fmttextview.setValue(s1);
                fmttextview.setPadding(3, fmttextview.getPaddingTop(), 3, fmttextview.getPaddingBottom());
                // Every cell view is tagged with its position under TagIds.cellIndex, so a handler
                // can map the view back to its CellItem.
                fmttextview.setTag(TagIds.cellIndex, Integer.valueOf(i));
                onCellCreated(fmttextview, rowViewType, obj, i, cellItem);
                views[i] = fmttextview;
                rowWrapper.addView(fmttextview, cellParams);

            } else if (cellItem.getHidden() == 1) {

                ValImageView valimageview = new ValImageView(context);
                valimageview.setBackgroundColor(Color.WHITE);
                String s = getStringValue(obj, cellItem.getCode());
                // Display type -1 always shows the fixed cell icon, centered, whatever the value
                // is.
                if (cellItem.getDisplayType() == -1) {
                    cellParams.gravity = Gravity.CENTER;
                    valimageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    valimageview.setImageResource(DrawableIds.cellIcon);
                } else if (!AppUtils.isNullOrEmpty(s)) {

                    valimageview.setStyleType("Image");
                    // A "/Base64(" value is decoded into a bitmap; any other non-empty value is
                    // read again through getIntValue and used as a drawable resource id.
                    if (s.startsWith("/Base64("))
                        valimageview.setImageBitmap(DateUtil.bytesToBitmap(DateUtil.fromJsonBytes(s)));
                    else
                        valimageview.setImageResource(getIntValue(obj, cellItem.getCode()));
                } else {
                    // An empty value leaves the image cell blank.
                    valimageview.setImageBitmap(null);
                }

                views[i] = valimageview;
                valimageview.setTag(TagIds.cellIndex, Integer.valueOf(i));
                onCellCreated(valimageview, rowViewType, obj, i, cellItem);
                rowWrapper.addView(valimageview, cellParams);
            } else if (cellItem.getHidden() == 2) {

                // CheckBox cells take nothing from the record; their state is left to
                // onCellCreated or later code.
                CheckBox checkbox = new CheckBox(context);
                checkbox.setBackgroundColor(Color.WHITE);
                views[i] = checkbox;
                checkbox.setTag(TagIds.cellIndex, Integer.valueOf(i));
                onCellCreated(checkbox, rowViewType, obj, i, cellItem);
                rowWrapper.addView(checkbox, cellParams);
            }
        }
        // Indexes match the cells list, so the view at index i belongs to cells.get(i).
        setTag(views);
    }


    /**
     * Passes true to createRowLayout and createCellParams so subclasses can tell this names row
     * from a record row.
     */
    private void populateListRows(Context context, int i, List list) {
        LinearLayout linearlayout = createRowLayout(context, true);
        linearlayout.setMinimumHeight(i);
        addView(linearlayout, createRowParams());
        LayoutParams layoutparams;
        int k = list.size();
        View views[] = new View[k];

        for (int j = 0; j < k; j++) {

            CellItem cellItem = (CellItem) list.get(j);
            layoutparams = createCellParams(true, j, cellItem, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
            TextView textview = new TextView(context);
            textview.setGravity(Gravity.CENTER);
            textview.setMinLines(1);
            textview.setTypeface(Typeface.SERIF);
            textview.setBackgroundColor(Color.WHITE);
            textview.setTextColor(Color.BLACK);
            textview.setText(DateUtil.normalizeNewlines(cellItem.getName()));
            views[j] = textview;
            // Only the view is passed here, unlike onCellCreated, which also gets the record and
            // CellItem.
            onTextCellCreated(textview);
            linearlayout.addView(textview, layoutparams);
        }
        setTag(views);
    }

    protected LinearLayout.LayoutParams createRowParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The base version takes the width from the cell's level and the height from j; a level of -1
     * equals MATCH_PARENT. Subclasses can use the flag and position to vary this.
     */
    protected LayoutParams createCellParams(boolean flag, int i,
                                            CellItem cellitem, int j) {
        return new LinearLayout.LayoutParams(cellitem.getLevel(), j);
    }

    protected LinearLayout createRowLayout(Context context, boolean flag) {
        LinearLayout linearlayout = new LinearLayout(context);
        // The gray background shows behind the white cells.
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout.setBackgroundColor(Color.GRAY);
        return linearlayout;
    }

    /**
     * Called after the cell is filled and tagged but before it is added to the row.
     */
    protected void onCellCreated(View view, int i, Object obj, int j,
                                 CellItem cellitem) {
    }

    protected void onTextCellCreated(View view) {

    }

    protected abstract int getIntValue(Object obj, String s);


    /**
     * Must not return null, because populateRows calls startsWith on the result.
     */
    protected abstract String getStringValue(Object obj, String s);


}
