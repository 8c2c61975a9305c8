package com.ralderel.common.adapter;

import android.view.View;
import android.widget.CheckBox;

final class CheckClickListener implements View.OnClickListener {

    final ColumnCursorAdapter adapter;

    CheckClickListener(final ColumnCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CheckBox check = (CheckBox)v;
        // The tag holds the Integer row position stored by bindView.
        final int position = ((Integer)check.getTag());
        adapter.checkedStates.append(position, check.isChecked());
        if (adapter.listener != null) {
            adapter.listener.onItemChecked(position, check.isChecked());
        }
    }
}
