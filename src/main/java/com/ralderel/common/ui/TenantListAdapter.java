package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.util.CommonConfig;

import org.json.JSONArray;

final class TenantListAdapter extends JsonAdapter
{
    /**
     * Detail lines are shown only when CommonConfig.adminMode is set, and the flag is read once per
     * adapter.
     */
    private boolean showDetails = CommonConfig.adminMode;
    final ChoiceTenantActivity activity;

    public TenantListAdapter(ChoiceTenantActivity activity, Context context, int layout, JSONArray data,
            String[] from, int[] to){
        super(context, layout, data, from, to);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row = super.getView(position, convertView, parent);       
        if (!showDetails) {
            TextView fieldView = (TextView) row.findViewById(ViewIds.tenantDetail);
            fieldView.setVisibility(View.GONE);
            fieldView = (TextView) row.findViewById(ViewIds.tenantDetail2);
            fieldView.setVisibility(View.GONE);
        }
        // The keyed tag marks a row that is already wired. A recycled row keeps its listener but
        // still gets its new position.
        CheckedTextView check = (CheckedTextView) row.findViewById(ViewIds.tenantCheck);
        if (row.getTag(ViewIds.tenantCheck) == null) {
            row.setTag(ViewIds.tenantCheck, check);//组装tag行
            check.setOnClickListener(new ServiceCheckListener(activity));
        }
        check.setTag(position + "");
        // A drawn or redrawn row is checked only at the selected position, so a recycled row never
        // shows another row's selection and a row scrolled back in keeps its own.
        check.setChecked(check.getTag().equals(activity.selectedPosition));
        if (check.isChecked()) {
            activity.selectedCheck = check;
        }
        return row;
    }

}
