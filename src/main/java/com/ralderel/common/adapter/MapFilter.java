package com.ralderel.common.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Filters the Map rows of a MapAdapter: a row matches when any space-separated word of a mapped
 * field starts with the constraint, ignoring case. Works on its own snapshot of the rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class MapFilter extends Filter {

    final MapAdapter adapter;
    private List originalData;

    MapFilter(final MapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults results = new FilterResults();
        if (originalData == null) {
            originalData = adapter.data == null ? new ArrayList() : new ArrayList(adapter.data);
        }
        if (constraint == null || constraint.length() == 0) {
            final List all = new ArrayList(originalData);
            results.values = all;
            results.count = all.size();
        } else {
            final String prefix = constraint.toString().toLowerCase();
            final List newValues = new ArrayList();
            for (final Object row : originalData) {
                final Map map = (Map)row;
                boolean matched = false;
                for (int j = 0; j < adapter.fromKeys.length && !matched; ++j) {
                    final Object value = map.get(adapter.fromKeys[j]);
                    if (value == null) continue;
                    for (final String w : value.toString().split(" ")) {
                        if (w.toLowerCase().startsWith(prefix)) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (matched) newValues.add(row);
            }
            results.values = newValues;
            results.count = newValues.size();
        }
        return results;
    }

    @Override
    protected final void publishResults(final CharSequence constraint, final FilterResults results) {
        adapter.data = (List)results.values;
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
