/*
 * Turns server replies posted to the About screen's handler into UI updates. Action 20 ends a
 * network test and shows how long it took beside the network type. Action 3 fills the version
 * memo, using the first VerList row's Memo where one exists, and caches it in settings.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AppLog;
import com.ralderel.core.util.DateUtil;

import java.util.Date;

import org.json.JSONArray;

final class AboutHandler extends Handler
{
  final AboutActivity activity;

  AboutHandler(AboutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // 当Activity已经finish再执行线程任务就不执行后续任务
    if (activity.isFinishing())
    {
      AppLog.logDebug("AboutActivity except finish");
    }
    else
    {
      // The progress is hidden before the action is checked, so any message that reaches a live
      // activity ends the spinner.
      activity.hideProgress();
      if (msg.what == 20)
      {
        ServerResponse response = (ServerResponse)msg.obj;

        // The activity keeps the request start in epoch milliseconds. For example, a gap of 1500
        // ms is shown as 1.5s.
        Long endTime = new Date().getTime();
        Long startTime = activity.netTestStart;
        ((TextView)activity.findViewById(R.id.about_app_nettype)).setText(activity.perform().trim() + " 耗时：" + ((endTime - startTime) / 1000.0) + "s");
        // The response is cleared once the timing is shown, and it is not read after this.
        response.clear();
      }
      else if (msg.what == 3)
      {
        ServerResponse response = (ServerResponse)msg.obj;
        // A ret of 0 shows the bundled app_ver_memo string, looked up by name at run time, and
        // leaves settings unchanged.
        if (response.getRet() == 0)
        {
          String hintMemo = " " + 
            activity.app.getString(activity.app.getResources().getIdentifier("app_ver_memo", "string", activity.app.getPackageName()));
          ((TextView)activity.findViewById(R.id.about_app_ver_memo)).setText(hintMemo.trim());
        }
        else
        {
          JSONArray jaLog = response.getDataRows("VerList");
          String hintMemo;
          // A missing or empty VerList falls back to the same resource text, but unlike the ret 0
          // path that text is still cached.
          if (jaLog == null || jaLog.length() <= 0)
          {
            hintMemo = " " + activity.app.getString(activity.app.getResources().getIdentifier("app_ver_memo", "string", activity.app.getPackageName()));
          }
          else
          {
            hintMemo = " " + DateUtil.normalizeNewlines(jaLog.optJSONObject(0).optString("Memo"));
          }
          // The key is VerBuild plus the version code, e.g. VerBuild12 for code 12, so each build
          // keeps its own memo.
          activity.settings.setConfig("VerBuild" + activity.app.getAppVersionCode(), hintMemo.trim());
          ((TextView)activity.findViewById(R.id.about_app_ver_memo)).setText(hintMemo.trim());
        }
      }
    }
  }
}
