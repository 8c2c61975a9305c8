/*
 * Adapter over a JSON array whose rows are JsonRowView instances, built from the inherited
 * layoutRes and sourceList.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonRowAdapter extends JsonAdapter {

    public JsonRowAdapter(Context context, JSONArray jsonarray, int i,
                          List list) {
        super(context, jsonarray, i, list);
    }


    /**
     * A new row view is built on every call, with the JSON object as its record.
     */
    @Override
    public View createCustomView(Context context, int position,
                                 JSONObject jsonobject) {
        return new JsonRowView(context, position, jsonobject, layoutRes,
                sourceList);
    }

}
