/*
 * Binds each cursor row to a layout inflated from a resource, filling a list of child views from
 * one named cursor column each, using the column's string value. newView and newDropDownView look
 * those children up once and store them as the row's tag. bindView reads that array back, so it
 * needs rows made by those methods. Column names are mapped to cursor indexes at construction and
 * again in swapCursor. bindView also picks the row background from the selected position and from
 * where the row sits in the list. It shows the highlight column as a CheckBox whose state is kept
 * in checkedStates, keyed by cursor position.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.TextBindable;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;

public class ColumnCursorAdapter extends ResourceCursorAdapter {


    /**
     * Pixel text size applied to bound text views; while it is 0 or less, their size is left
     * unchanged.
     */
    private float textSize;
    /**
     * View id, not column index, of the column shown as a per-row CheckBox; 0 means there is no
     * such column.
     */
    private int checkColumn;
    /**
     * Row width in pixels, forced in bindView only when greater than 0.
     */
    protected int fixedWidth;
    /**
     * When set, its shouldSkip is asked once per non-check column in bindView; a true answer
     * leaves that view unbound.
     */
    protected RowFilter rowFilter;
    protected boolean useRowBackground;
    /**
     * Cursor that column indexes are resolved against; swapCursor keeps it in step with the
     * adapter's cursor.
     */
    private Cursor cursor;
    /**
     * One cursor index per column name, matched by position with columnIds; -1 where the cursor
     * lacks the column, null when there is no cursor.
     */
    protected int columnIndexes[];
    protected int columnIds[];
    protected OnItemCheckListener listener;
    /**
     * Checked state of each row's check-column CheckBox, keyed by cursor position; bindView reads
     * it to restore the box whenever a row view is reused.
     */
    protected SparseBooleanArray checkedStates;
    /**
     * Cursor position drawn with the selected background; -1 matches no row.
     */
    protected int selectedPosition;
    /**
     * When true, newView returns null instead of inflating a row.
     */
    protected boolean suppressNewView;
    protected boolean hideMissing;
    /**
     * Id of the child that gets the list-item background when useRowBackground is on; if the row
     * has no such child, the row itself gets it.
     */
    protected int backgroundViewId;
    /**
     * 0 leaves the row background alone, 1 uses the resource ids and 2 uses the drawables.
     */
    private int backgroundMode;
    private Drawable selectedBackground;
    private int selectedBackgroundRes;
    private Drawable normalBackground;
    private int normalBackgroundRes;
    /**
     * One listener instance shared by every check-column CheckBox; bindView tags each box with its
     * cursor position before attaching it.
     */
    private View.OnClickListener checkClickListener;
    /**
     * Kept so that swapCursor can map the same names against a new cursor.
     */
    private String[] columnNames;

    /**
     * columns and ids are matched by position: the i-th column name feeds the view with the i-th
     * id, so columns needs at least as many entries as ids.
     */
    public ColumnCursorAdapter(Context context, int layoutRes, Cursor cursor,
                               String[] columns, int ids[]) {
        super(context, layoutRes, cursor);
        textSize = 0.0F;
        checkColumn = 0;
        fixedWidth = 0;
        useRowBackground = false;
        selectedPosition = -1;
        checkClickListener = new CheckClickListener(this);
        this.cursor = cursor;
        columnIds = ids;
        columnNames = columns;
        // Indexes are resolved against the current cursor, again whenever it is swapped; a column
        // the cursor lacks maps to -1.
        mapColumns(columns);
        checkedStates = new SparseBooleanArray();
    }

    /**
     * Stores the children, in columnIds order, as the row's tag, so bindView does no findViewById
     * per bind; an id that is not found leaves a null slot, which bindView skips.
     */
    private View tagColumnViews(View view) {
        int ai[] = columnIds;
        int i = ai.length;
        View aview[] = new View[i];
        for (int j = 0; j < i; j++) {
            aview[j] = view.findViewById(ai[j]);
        }
        view.setTag(aview);
        return view;
    }

    /**
     * Reuses the index array when its length still fits. Example: names {"name","age"} against a
     * cursor that only has "name" give {index of name, -1}.
     */
    private void mapColumns(String[] columns) {
        if (cursor != null) {
            int k = columns.length;
            if (columnIndexes == null
                    || columnIndexes.length != k)
                columnIndexes = new int[k];
            for (int i = 0; i < k; i++) {
                columnIndexes[i] = cursor.getColumnIndex(columns[i]);
            }

        } else
            columnIndexes = null;
    }

    /**
     * The new cursor is stored and remapped before super.swapCursor, which notifies observers, so
     * any rebinding it triggers sees indexes for the new cursor.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        cursor = newCursor;
        mapColumns(columnNames);
        return super.swapCursor(newCursor);
    }

    public final SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    /**
     * Compared against the ids array, so pass a view id, not a column position.
     */
    public final void setHighlightColumn(int i) {
        checkColumn = i;
    }

    public final void setListener(OnItemCheckListener columnlistener) {
        listener = columnlistener;
    }

    /**
     * Cannot be turned off again; from then on, views for missing columns are set to GONE on each
     * bind.
     */
    public final void hideMissingColumns() {
        hideMissing = true;
    }

    public final void setFixedWidth(int i) {
        fixedWidth = i;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor1) {
        // The width is written into the row's existing layout params rather than new ones.
        if (fixedWidth > 0)
            view.getLayoutParams().width = fixedWidth;
        RowFilter rowfilter = rowFilter;
        View[] aview = (View[]) view.getTag();
        int j = aview.length;
        int ai[] = columnIndexes;
        // The cursor position serves as the row's identity both for the selected background and
        // for the checked state.
        int k = cursor1.getPosition();
        // Example: with selectedPosition 3, the row at position 3 gets the selected background and
        // every other row gets the normal one.
        if (backgroundMode == 1)
            view
                    .setBackgroundResource(selectedPosition != k ? normalBackgroundRes
                            : selectedBackgroundRes);
        else if (backgroundMode == 2)
            view
                    .setBackgroundDrawable(selectedPosition != k ? normalBackground
                            : selectedBackground);
        // Chosen after the selection background, so on the row itself this replaces it; with a
        // backgroundViewId child, only that child changes. Column views still come from the tag
        // array.
        if (useRowBackground) {
            View backgroundView = view.findViewById(backgroundViewId);
            if (backgroundView != null)
                view = backgroundView;
            // Example: with 3 rows, positions 0, 1 and 2 get the top, middle and bottom drawables;
            // a lone row gets the single-item drawable.
            int l = getCount();
            if (l == 1)
                view.setBackgroundResource(DrawableIds.listItemSingle);
            else if (k == 0)
                view.setBackgroundResource(DrawableIds.listItemTop);
            else if (k == l - 1)
                view.setBackgroundResource(DrawableIds.listItemBottom);
            else
                view.setBackgroundResource(DrawableIds.listItemMiddle);
        }

        for (int i = 0; i < j; i++) {

            View view1 = aview[i];
            if (view1 == null)
                continue;
            // The check column is never filled from the cursor; a CheckBox there takes its state
            // from checkedStates, and any other view type in that column is left untouched.
            if (checkColumn != 0 && checkColumn == columnIds[i]) {

                if (view1 instanceof CheckBox) {

                    CheckBox checkbox = (CheckBox) view1;
                    checkbox.setTag(Integer.valueOf(k));
                    checkbox.setChecked(checkedStates.get(k));
                    checkbox.setOnClickListener(checkClickListener);
                }
                continue;
            }

            // shouldSkip is called for each column, not once per row.
            if (rowfilter == null || !rowfilter.shouldSkip())
            {
                String s = "";
                // A column missing from the cursor binds as ""; with hideMissing its view is also
                // set to GONE.
                if (ai[i] != -1) {
                    s = cursor1.getString(ai[i]);
                }
                else if (hideMissing) {
                    view1.setVisibility(View.GONE);
                }

                // A database null and the literal text "null" both bind as an empty string.
                if (s == null || "null".equals(s)) {
                    s = "";
                }

                // The cast that follows assumes all four custom view types implement TextBindable;
                // they receive the raw string.
                if ((view1 instanceof FmtTextView)
                        || (view1 instanceof ValImageView)
                        || (view1 instanceof ValButton)
                        || (view1 instanceof ValRelativeLayout)) {

                    TextBindable textbindable = (TextBindable) view1;
                    textbindable.setValue(s);
                    if (textSize > 0.0F)
                        textbindable.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                else if (view1 instanceof Checkable) {

                    // Example: "1" checks the view and "0" clears it; any other value becomes text
                    // if the view is a TextView, otherwise the bind throws.
                    if ("1".equals(s))
                        ((Checkable) view1).setChecked(true);
                    else if ("0".equals(s))
                        ((Checkable) view1).setChecked(false);
                    else if (view1 instanceof TextView)
                        ((TextView) view1).setText(s);
                    else
                        throw new IllegalStateException((new StringBuilder())
                                .append(view1.getClass().getName())
                                .append(" should be bound to a Boolean ")
                                .toString());

                } else if (view1 instanceof CheckBox) {

                    CheckBox s2 = (CheckBox) view1;
                    s2.setChecked("1".equals(s));

                } else if (view1 instanceof TextView) {

                    TextView textview1 = (TextView) view1;
                    textview1.setText(s);
                    if (textSize > 0.0F)
                        textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                else if (!(view1 instanceof TextBindable)) {

                    // TextBindable views outside the four custom types are left unbound; anything
                    // else that is not an ImageView throws.
                    if (!(view1 instanceof ImageView)) {
                        throw new IllegalStateException((new StringBuilder())
                                .append(view1.getClass().getName())
                                .append(" is not a  view that can be bounds by this SimpleCursorAdapter")
                                .toString());
                    }
                    // A numeric value is taken as a drawable resource id and anything else as a
                    // URI; an empty string fails parseInt and goes to the URI branch.
                    ImageView imageview = (ImageView) view1;
                    try {
                        imageview.setImageResource(Integer.parseInt(s));
                    } catch (NumberFormatException numberformatexception) {
                        imageview.setImageURI(Uri.parse(s));
                    }
                }
            }
        }


    }

    public final RowFilter getRowFilter() {
        return rowFilter;
    }

    /**
     * Takes effect on the next bind; nothing is refreshed here.
     */
    public final void setSelectedPosition(int sPos) {
        selectedPosition = sPos;
    }

    /**
     * Only the selected row gets resource i; the others get resource 0, which clears their
     * background.
     */
    public final void setResourceBackground(int i) {
        backgroundMode = 1;
        selectedBackgroundRes = i;
        normalBackgroundRes = 0;
    }

    /**
     * Drop-down rows are tagged the same way, so bindView works for them too.
     */
    @Override
    public View newDropDownView(Context context, Cursor cursor1,
                                ViewGroup viewgroup) {
        return tagColumnViews(super.newDropDownView(context, cursor1, viewgroup));
    }

    /**
     * With suppressNewView set, no row is inflated and the caller receives null.
     */
    @Override
    public View newView(Context context, Cursor cursor1, ViewGroup viewgroup) {
        return !suppressNewView ? tagColumnViews(super.newView(context, cursor1, viewgroup)) : null;
    }


}
