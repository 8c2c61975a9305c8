/*
 * Filters a JsonAdapter's rows by word prefix on the filter's worker thread and publishes the
 * matches back. On the first run it copies every current row into adapter.originalItems, so later
 * constraints always search the full set and an empty constraint restores it. A row matches when
 * any bound field, split on spaces, has a word that starts with the constraint, ignoring case. The
 * results either refill the adapter's list or replace its JSONArray.
 */
package com.ralderel.common.adapter;

import android.widget.Filter;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
final class JsonFilter extends Filter {

    final JsonAdapter adapter;
    
    public JsonFilter(final JsonAdapter adapter) {
    	super();
        this.adapter = adapter;
    }

    @Override
    public final CharSequence convertResultToString(final Object resultValue) {
        return resultValue == null ? "" : resultValue.toString();
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults results = new FilterResults();
        // The snapshot is taken once, before any results replace the adapter's rows.
        if (adapter.originalItems == null) {
            adapter.originalItems = new JSONArray();
            for (int i = 0; i < adapter.getCount(); ++i) {
                adapter.originalItems.put(adapter.getJsonObject(i));
            }
        }
        if (constraint == null || constraint.length() == 0) {
            results.values = adapter.originalItems;
            results.count = adapter.originalItems.length();
        } else {
            // For example, "ro" matches a field of "Main Road" because the word "road" starts with
            // it.
            final String prefixString = constraint.toString().toLowerCase();
            final JSONArray values = adapter.originalItems;
            final int count = values.length();
            final JSONArray newValues = new JSONArray();
            for (int i = 0; i < count; i++) {
                final JSONObject sour = values.optJSONObject(i);
                if (sour == null) {
                    continue;
                }
                // Breaking out of all fields adds a row only once, even when several fields match.
                fields:
                for (int j = 0, keyCount = adapter.toViewIds.length; j < keyCount; ++j) {
                    final String[] words = sour.optString(adapter.fromKeys[j]).split(" ");
                    for (final String w : words) {
                        if (w.toLowerCase().startsWith(prefixString)) {
                            newValues.put(sour);
                            break fields;
                        }
                    }
                }
            }
            results.values = newValues;
            results.count = newValues.length();
        }
        return results;
    }

    @Override
    protected final void publishResults(final CharSequence constraint, final FilterResults results) {
        final JSONArray values = (JSONArray)results.values;
        // The list object is kept and refilled, while a JSONArray source is replaced outright.
        if (adapter.dataList != null) {
            adapter.dataList.clear();
            for (int i = 0; i < values.length(); ++i) {
                adapter.dataList.add(values.optJSONObject(i));
            }
        } else {
            adapter.jsonData = values;
        }
        // A count of zero invalidates the data instead of reporting a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
