/*
 * Reacts to an item being checked in the dialog's list by reading the item's "Text" value and
 * inserting it into the input box through insertText. The item is read as a Cursor, a JSONObject
 * or a Map, chosen by sourceType 1, 2 or 3. Unchecking does nothing, and any other sourceType or
 * an item without "Text" is ignored.
 */
package com.ralderel.common.picker;

import android.database.Cursor;

import com.ralderel.common.adapter.OnItemCheckListener;

import java.util.Map;

import org.json.JSONObject;

final class ItemSelectListener implements OnItemCheckListener {
    final SelectDialog dialog;

    ItemSelectListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemChecked(int position, boolean checked) {
        if (checked) {
            Object selectedObject = dialog.listView.getItemAtPosition(position);
            int itemTextColumnIndex;
            if (dialog.sourceType == 1) {
                Cursor cursor = ((Cursor) selectedObject);
                // The cursor returned for the position is read at its current row; a missing
                // column gives -1 and is skipped.
                itemTextColumnIndex = cursor.getColumnIndex("Text");
                if (itemTextColumnIndex != -1) {
                    dialog.insertText(cursor.getString(itemTextColumnIndex));
                }
            } else if (dialog.sourceType == 2) {
                JSONObject jsonItem = (JSONObject) selectedObject;
                if (jsonItem.has("Text")) {
                    // optString returns the value as text even when it is not a JSON string.
                    dialog.insertText(jsonItem.optString("Text"));
                }
            } else if (dialog.sourceType == 3) {
                Map mapItem = (Map) selectedObject;
                if (mapItem.containsKey("Text")) {
                    // The Map value is cast to String, so a value of another type throws
                    // ClassCastException.
                    dialog.insertText((String) mapItem.get("Text"));
                }
            }
        }
    }
}
