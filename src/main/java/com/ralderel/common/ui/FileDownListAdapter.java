/*
 * Lists download tasks from JSON rows and adds to each row a readable status and an action button
 * that opens that row's menu.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.TagIds;
import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.download.DownloadTask;

import java.util.List;

import org.json.JSONObject;

final class FileDownListAdapter extends JsonAdapter
{
    final FileDownListActivity activity;
      
    public FileDownListAdapter(FileDownListActivity activity, Context ctx, List<JSONObject> jrows, int itemLayout,
            String from[], int to[]){
        super(ctx, jrows, itemLayout, from, to);
        this.activity =activity;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v = super.getView(position, convertView, parent);
        JSONObject jb = getJsonObject(position);
        // The row's tag must be a View array with a TextView at index 5 and a Button at index 6,
        // or these casts fail.
        View[] holder = (View[]) v.getTag();
        ((TextView) holder[5]).setText(DownloadTask.statusName(jb.optInt("Status")));
        Button btn = (Button) holder[6];
        btn.setText("操作");
        // The position is set again on every bind because recycled rows change position; the one
        // shared listener reads it back on click.
        btn.setTag(TagIds.itemTag, position);
        btn.setOnClickListener(activity.rowClickListener);
        return v;
    }
}
