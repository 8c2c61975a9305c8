/*
 * Shows the result of an update check. Only action 20 with a response is read, and any other
 * message just hides the progress.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;

import org.json.JSONArray;

final class UpgradeHandler extends Handler
{
  final UpgradeActivity activity;

  UpgradeHandler(UpgradeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // 当Activity已经finish再执行线程任务就不执行后续任务
    if (activity.isFinishing())
    {
      AppLog.logDebug("UpgradeActivity except finish");
    }
    else
    {
      activity.hideProgress();
      if (msg.what == 20 && msg.obj != null)
      {
        ServerResponse response = (ServerResponse)msg.obj;
        // A ret of 0 is a server-side failure, and its message is shown as a warning.
        if (response.getRet() == 0)
        {
          AlertDialogs.createWarningDialog(activity, response.getMsg()).show();
        }
        else
        {
          JSONArray updateList = response.getDataRows("AppUpdate");
          // No AppUpdate rows means the app is current.
          if (updateList == null || updateList.length() == 0)
          {
            AlertDialogs.createHintDialog(activity, "已经是最新的,无需更新!").show();
          }
          else
          {
            activity.updateInfo.showUpdateDialog(activity, updateList);
            // perform runs only on this path, after the update dialog has been given the rows.
            activity.perform();
          }
        }
      }
    }
  }
}
