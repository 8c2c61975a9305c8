/*
 * Handles a click on a JsonAdapter row checkbox. It reads the row position that bindView stored in
 * the checkbox tag, records the new state in checkedStates, and passes it to any item listener.
 */
package com.ralderel.common.adapter;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {

    final JsonAdapter adapter;
    
    CheckBoxClickListener(final JsonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CheckBox check = (CheckBox)v;
        final int position = ((Integer)check.getTag());
        adapter.checkedStates.append(position, check.isChecked());
        if (adapter.itemCheckListener != null) {
            adapter.itemCheckListener.onItemChecked(position, check.isChecked());
        }
    }
}
