/*
 * Builds the tenant chooser's result from either the manual-entry fields or the checked list row,
 * then returns it to the caller and finishes. Manual entry needs a name and an address, and in
 * platform mode it is also written to the tenant store. A list row is read from the database
 * cursor in platform mode, or from the services JSON array otherwise. The tenant id, name, both
 * addresses and a platform flag are then put into the launch intent's extras.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ralderel.common.picker.AlertDialogs;

import org.json.JSONObject;

final class ConfirmClickListener 
implements View.OnClickListener
{
    final ChoiceTenantActivity activity;

    ConfirmClickListener(ChoiceTenantActivity activity){
        this.activity = activity;
    }               

    public final void onClick(View view){         
        ChoiceTenantActivity.hideSoftKeyboard(activity);
        // Manually typed servers have no tenant id, so they report "0".
        String id = "0";
        String name, url, url2;         
        // When selectAllCheck is checked, the typed values are used and any row selection is
        // ignored.
        if (activity.selectAllCheck.isChecked()) { 
            name = activity.nameEdit.getText().toString();
            url = activity.urlEdit.getText().toString();
            url2 =  activity.url2Edit.getText().toString();
            // Only name and url are required; url2 may be left empty.
            if (name.length() == 0) {
                AlertDialogs.showToast(activity, "请输入服务器名称！");
                return;
            }
            if (url.length() == 0) {
                AlertDialogs.showToast(activity, "请输入服务器地址！");
                return;
            }            
            // Outside platform mode a manual entry is returned to the caller but not stored.
            if(activity.platformMode) {
                activity.tenantStore.deleteServer(name);
                activity.tenantStore.insertServer(name, url, url2);                
            } 
        } else if (activity.selectedCheck == null || !activity.selectedCheck.isChecked()) { // 判断有没有已选择的主机
            AlertDialogs.showToast(activity, "请选择服务器！");
            return;
        } else {
            // The checked row's tag holds its list position as a string, as the list adapters set
            // it.
            int no = Integer.parseInt(activity.selectedCheck.getTag().toString());
            if(activity.platformMode) {
                // For a cursor-backed list, getItemAtPosition returns the cursor moved to that
                // row, which has NAME, URL, URL2 and TenantID columns.
                Cursor item = (Cursor) activity.serviceListView.getItemAtPosition(no);
                name = item.getString(item.getColumnIndex("NAME"));
                url = item.getString(item.getColumnIndex("URL"));
                url2 = item.getString(item.getColumnIndex("URL2"));
                id = item.getString(item.getColumnIndex("TenantID"));                
            } else {
                if (activity.services == null){
                    return;
                }
                // optJSONObject returns null for an out-of-range position or a non-object entry,
                // so the click then ends silently and the screen stays open.
                JSONObject jo = activity.services.optJSONObject(no);
                if(jo == null){
                    return;
                }
                // org.json optString gives an empty string for a missing key.
                id = jo.optString("TenantID");
                name = jo.optString("TenantName");
                url = jo.optString("ServiceURL");
                url2 = jo.optString("ServiceURL2");
            }            
        }
                   
        // The row values are already copied into strings, so the cursor can be closed before
        // finishing.
        if (activity.cursor != null) {
            activity.cursor.close();
        }
        // getExtras returns null when the intent has no extras, so the launching intent must carry
        // a bundle.
        Bundle extras = activity.intent.getExtras();
        if(activity.platformMode) {
            extras.putString("platformsvr", "1"); // 保存为平台
        } else{
            extras.putString("platformsvr", "0");
        }
        extras.putString("tenantid", id); // 保存租户id
        extras.putString("svrname", name); // 保存服务器昵称
        extras.putString("svraddr", url); // 保存服务器主机地址
        extras.putString("svraddr2",url2);//保存服务器主机2地址
        // getExtras hands back a copy, so the changed bundle must be put back before it goes into
        // setResult.
        activity.intent.putExtras(extras);
        activity.setResult(Activity.RESULT_OK, activity.intent);
        activity.finish();
    }

}
