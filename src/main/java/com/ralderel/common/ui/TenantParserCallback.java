/*
 * Receives parse events and builds the activity's servers JSON array from them. Each new record is
 * an empty JSONObject that is appended at once, its attributes are put on it as strings, and the
 * end of the document saves the list.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.config.RecordSource;

import org.json.JSONException;
import org.json.JSONObject;

final class TenantParserCallback 
implements RecordSource
{
    final ChoiceTenantActivity activity;

    TenantParserCallback(ChoiceTenantActivity activity){
        this.activity = activity;
    }
    
    public final Object completeRecord(Object parent){
        return parent;
    }

    public final void startDocument(){
        Log.d(activity.app.getAppCode(), "start parse xml");
    }

    public final void setAttribute(Object obj, String field, String value){
        if (obj != null) {
            try {
                JSONObject jo = (JSONObject) obj;
                // putOpt skips a null field or a null value instead of storing it.
                jo.putOpt(field, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final Object newRecord(){
        JSONObject jo = new JSONObject();
        // Because a record is appended when it is created, it stays in the array even if no
        // attribute follows.
        activity.servers.put(jo);
        return jo;
    }

    public final void endDocument(){
        activity.saveServerList();
    }

}
