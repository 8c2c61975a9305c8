/*
 * Extends the JSON list adapter so each report row shows an arrow for its Status value: a red down
 * arrow for -1, a red up arrow for 1 and no image for 0. The parent builds the row and stores its
 * child views as an array in the tag; the fifth entry is the status image.
 */
package com.ralderel.pit.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pitcqflzx.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportStatusAdapter extends JsonAdapter {

    final ReportDetailActivity activity;

    public ReportStatusAdapter(ReportDetailActivity activity, Context context, int layout, JSONArray data, String[] columns, int[] ids) {
        super(context, layout, data, columns, ids);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The tag is read as the child-view array the parent stored, and index 4 must be an
        // ImageView for the cast to succeed.
        View[] itemViews = (View[]) view.getTag();
        ImageView statusImageView = (ImageView) itemViews[4];

        JSONObject jo = super.getJsonObject(position);
        int status = jo.optInt("Status");
        // Views are recycled, so each handled status sets the image again. A missing Status reads
        // as 0 and clears the image. Any other value keeps whatever image the recycled view
        // already had.
        if (status == -1) {
            //异常结果
            statusImageView.setImageResource(R.drawable.pic_arrowdown);
            statusImageView.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
        } else if (status == 0) {
            //正常结果
            statusImageView.setImageResource(0);
        } else if (status == 1) {
            //异常结果
            statusImageView.setImageResource(R.drawable.pic_arrowup);
            statusImageView.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
        }

        return view;
    }

}
