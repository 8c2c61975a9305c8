/*
 * Cursor adapter for clinic records. After the parent binds the columns, it sets a type label in
 * the row's second cached view based on the Module column.
 */
package com.ralderel.pit.mine;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ralderel.common.adapter.ColumnCursorAdapter;

final class PersonClinicAdapter extends ColumnCursorAdapter {
	
	final PersonClinicActivity activity;

	public PersonClinicAdapter(PersonClinicActivity activity,
			Context context, int layoutId, Cursor cursor, String[] columns,
			int[] viewIds) {
		super(context, layoutId, cursor, columns, viewIds);
		this.activity = activity;
	}
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor){
		super.bindView(view, context, cursor);
		// The row tag holds the views cached by the parent adapter, and index 1 is used as the
		// type label.
		View[] views = (View[])view.getTag();
		TextView tvType = (TextView)views[1];
		String sModule = cursor.getString(cursor.getColumnIndex("Module"));
		// Modules MJ and TJ each get a fixed label. Any other module leaves the label as it was
		// bound.
		if("MJ".equals(sModule))
			tvType.setText("门诊");
		else if("TJ".equals(sModule))
			tvType.setText("体检");
		else if("ZY".equals(sModule)){
			Object oStatus = cursor.getString(cursor.getColumnIndex("Status"));
			// For ZY, a Status of "1" gives the plain label. Any other value, including null, adds
			// the parenthesised suffix.
			if("1".equals(oStatus)){
				tvType.setText("住院");
			}
			else
				tvType.setText("住院(在院)");
		}
	}
}
