/*
 * RowLayout that reads cell values from a JSONObject. Its accessors use optInt and optString, so a
 * missing key gives 0 or an empty string instead of an exception.
 */
package com.ralderel.common.adapter;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class JsonRowView extends RowLayout {

    /**
     * Builds the row of cell names, which needs no record.
     */
    public JsonRowView(Context context, int i, List list) {
        super(context, i, list);
    }


    public JsonRowView(Context context, int i,
                       JSONObject jsonobject, int j, List list) {
        super(context, i, jsonobject, j, list);
    }


    @Override
    protected final int getIntValue(Object obj, String s) {
        return ((JSONObject) obj).optInt(s);
    }


    @Override
    protected final String getStringValue(Object obj, String s) {
        return ((JSONObject) obj).optString(s);
    }
}
