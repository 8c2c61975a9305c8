/*
 * Fills version history rows from a JSON array, rewriting two of the views that JsonAdapter binds.
 */
package com.ralderel.pit.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class VerHistoryAdapter extends JsonAdapter
{
  final VerHistoryActivity activity;

  public VerHistoryAdapter(VerHistoryActivity activity, Context context, int resource, JSONArray data, String[] from, int[] to)
  {
    super(context, resource, data, from, to);
    this.activity = activity;
  }

  @Override
  public final View getView(
    int position,
    View convertView,
    ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    JSONObject jsonItem = getJsonObject(position);

    // JsonAdapter's view keeps its child views as an array in the tag. Entry 0 gets LastModify
    // formatted as yy-MM-dd HH:mm:ss, and entry 3 gets Memo with its newlines normalized,
    // replacing what super.getView bound.
    View[] viewItems = (View[])view.getTag();
    ((TextView)viewItems[0]).setText(DateUtil.formatDateTime(DateUtil.parseJsonDate(jsonItem.optString("LastModify")), "yy-MM-dd HH:mm:ss"));
    ((TextView)viewItems[3]).setText(DateUtil.normalizeNewlines(jsonItem.optString("Memo")));
    return view;
  }
}
