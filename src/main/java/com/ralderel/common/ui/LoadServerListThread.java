/*
 * Loads the server list on a background thread, from the local tenant store in platform mode or
 * from the getSvrList platform service otherwise, then signals the handler with message 20.
 */
package com.ralderel.common.ui;

final class LoadServerListThread extends Thread
{
    final ChoiceTenantActivity activity;

    LoadServerListThread(ChoiceTenantActivity activity){
        this.activity = activity;
    }

    public final void run(){
        activity.services = null;
        if (activity.platformMode) {
            activity.cursor = activity.tenantStore.queryServers();
            activity.startManagingCursor(activity.cursor);
        } else {
            StringBuilder requestSb = new StringBuilder("{");
            // The request produced is {"getSvrList":{"AppCode":"<code>", "Refresh":<mode>}}, with
            // mode inserted unquoted.
            requestSb.append("\"getSvrList\":{\"AppCode\":\"").append(activity.app.getAppCode()).append("\", \"Refresh\":").append(activity.mode);
            requestSb.append("}}");
            activity.config = activity.app.getSession().callPlatformService("getSvrList", requestSb.toString());
        }
        activity.handler.sendEmptyMessage(20);
    }
}
