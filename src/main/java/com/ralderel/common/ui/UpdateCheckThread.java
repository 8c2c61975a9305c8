/*
 * Logs on off the main thread with the typed user code and password against both stored tenant
 * addresses, then reports to the login handler. A ret of 0 sends message 2 with the server's
 * message. Any other ret stores the id type, checks the platform URL and saves the login state. It
 * then sends message 20 with the AppUpdate rows, or an empty message 4 when there are none.
 */
package com.ralderel.common.ui;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.ServerResponse;

import org.json.JSONArray;

final class UpdateCheckThread extends Thread
{
    final BaseLoginActivity activity;

    UpdateCheckThread(BaseLoginActivity activity){
        this.activity = activity;
    }
               
      public final void run(){
        String addrHost = activity.settings.getConfigValue("tenantaddr");
        String addrHost2 = activity.settings.getConfigValue("tenantaddr2"); 
        String id = activity.userCodeEdit.getText().toString();      
        ServerResponse sr = activity.fileManager.logon(CommonConfig.tenantId,addrHost,addrHost2,id,activity.passwordEdit.getText().toString());
        if (sr.getRet() == 0) {            
            activity.handler.sendMessage(activity.handler.obtainMessage(2,sr.getMsg()));   
            return;
        }
        // These steps run only after a successful logon, so a failed attempt leaves the saved
        // login state as it was.
        CommonConfig.idType = activity.settings.getIdType();
        activity.fileManager.isDefaultUrl(activity.settings.getConfigValue("PlatformUrl"));
        activity.saveLoginState();
        JSONArray rows = sr.getDataRows("AppUpdate");
                if (rows != null) {
                    activity.handler.sendMessage(activity.handler.obtainMessage(20, rows));
                } else {
                    activity.handler.sendEmptyMessage(4);
                }
      }
 
}
