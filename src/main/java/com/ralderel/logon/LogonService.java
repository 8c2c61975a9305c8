/*
 * Runs the logon exchange with the platform service and keeps the resulting session state in
 * fields inherited from the base service. The constructor points the platform and tenant HTTP
 * clients at their handlers with a 5000 connect timeout. Each method here that sets tenant URLs
 * passes them through normalizeUrl.
 */
package com.ralderel.logon;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.AppUtils;
import com.ralderel.common.sync.BaseService;
import com.ralderel.pit.AppGlobal;

import java.util.Date;

import org.json.JSONObject;

public final class LogonService extends BaseService {
   protected AppGlobal app;

   public LogonService(AppGlobal app) {
      super(app);
      this.app = app;
      this.loggedIn = false;
      this.platformHttp.setConnectTimeout(Integer.valueOf(5000));
      this.tenantHttp.setConnectTimeout(Integer.valueOf(5000));
      this.platformHttp.setAppCode("WebPost/PitPlatformHandler.ashx");
      this.tenantHttp.setAppCode("WebPost/PitTenantHandler.ashx");
   }

   @Override
   public final ServerResponse logon(String tenantId, String tenantUrl, String backupTenantUrl, String token, String password) {
      this.tenantUrl = normalizeUrl(tenantUrl);
      this.backupTenantUrl = normalizeUrl(backupTenantUrl);
      // The session counts as logged in only after the platform returns Ret greater than 0. A
      // failed logon leaves this false.
      this.loggedIn = false;
      // The token is blanked before the URLs are reset and set to the caller's value only
      // afterwards.
      this.setToken("");
      this.resetPlatformUrl();
      this.resetTenantUrl();
      this.setToken(token);
      StringBuilder builder = new StringBuilder("{");
      // The body holds a Logon object and a getAppUpdate object that carries build 360 and the
      // stored lastapptime setting.
      builder.append("\"Logon\":{\"LocalTime\":").append(DateUtil.formatJsonDate(new Date())).append(",\"TenantID\":").append(JSONObject.quote(tenantId)).append(",\"Pwd\":\"").append(AppUtils.toLowerCaseGb2312(password)).append("\"").append("}");
      builder.append(",\"getAppUpdate\":{\"Build\":\"").append("360").append("\",\"LastTime\":").append(DateUtil.toJsonDate(this.app.getSettings().getBasicTime("lastapptime"))).append("}");
      builder.append("}");
      ServerResponse response = this.callPlatformService("Logon", builder.toString());
      // On success the token is replaced by the Code of the first UserInfo row. Otherwise loggedIn
      // stays false and the response is still returned.
      if (response.getRet() > 0) {
         this.loggedIn = true;
         JSONObject userInfo = response.getDataRows("UserInfo").optJSONObject(0);
         this.sessionId = userInfo.optString("ID");
         this.username = userInfo.optString("Name");
         this.setToken(userInfo.optString("Code"));
      }

      return response;
   }

   /**
    * Sets the tenant URLs without contacting the platform and leaves loggedIn unchanged.
    */
   public final void initSession(String tenantId, String tenantUrl, String backupTenantUrl) {
      this.tenantUrl = normalizeUrl(tenantUrl);
      this.backupTenantUrl = normalizeUrl(backupTenantUrl);
      super.setTenantUrlOnly(tenantId, this.tenantUrl);
   }

   @Override
   public final void setUsername(String username) {
      this.username = username;
   }

   @Override
   public final void setTenantUrlOnly(String tenantId, String tenantUrl) {
      super.setTenantUrlOnly(tenantId, normalizeUrl(tenantUrl));
   }

   public final void setPlatformId(String platformId) {
      // This is the same sessionId field that logon fills from the UserInfo ID.
      this.sessionId = platformId;
   }
}
