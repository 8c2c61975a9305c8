package com.ralderel.common.adapter;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

final class MapCheckBoxClickListener implements View.OnClickListener {

    final MapAdapter adapter;

    MapCheckBoxClickListener(final MapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CheckBox check = (CheckBox)v;
        // The tag holds the Integer row position stored by bindItemView.
        final int position = ((Integer)check.getTag());
        adapter.checkedStates.append(position, check.isChecked());
        // checkedItems keeps the checked row objects.
        if (adapter.checkedItems == null) adapter.checkedItems = new ArrayList();
        final Object item = adapter.getItem(position);
        if (check.isChecked()) {
            if (!adapter.checkedItems.contains(item)) adapter.checkedItems.add(item);
        } else {
            adapter.checkedItems.remove(item);
        }
    }
}
