/*
 * Binds stored servers from a cursor, and gives each row's check box a click listener and a tag
 * holding its list position.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SimpleCursorAdapter;

import com.ralderel.common.ViewIds;

final class TenantCursorAdapter extends SimpleCursorAdapter
{
    final ChoiceTenantActivity activity;

    public TenantCursorAdapter(ChoiceTenantActivity activity, Context context, int layout, Cursor c,
            String[] from, int[] to){
        super(context, layout, c, from, to);  
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row = super.getView(position, convertView, parent);
        Object tag = row.getTag();
        if (tag == null) {
            row.setTag(ViewIds.tenantCheck, row.findViewById(ViewIds.tenantCheck));//组装tag行
            CheckedTextView check = (CheckedTextView) row.findViewById(ViewIds.tenantCheck);
            // The position is stored as a string, which ConfirmClickListener parses back to find
            // the checked row.
            check.setTag(position + "");
            // A new ServiceCheckListener bound to the activity is created for each row set up
            // here.
            check.setOnClickListener(new ServiceCheckListener(activity));
        }        
        return row;
    }

}
