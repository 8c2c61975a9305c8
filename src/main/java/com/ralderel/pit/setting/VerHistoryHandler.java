/*
 * Puts the version list result into VerHistoryActivity and shows failures in a warning dialog.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.AppLog;

final class VerHistoryHandler extends Handler
{
  final VerHistoryActivity activity;

  VerHistoryHandler(VerHistoryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // 当Activity已经finish再执行线程任务就不执行后续任务
    if (activity.isFinishing())
    {
      AppLog.logDebug("VerHistoryActivity except finish");
    }
    else if (msg.what == 20)
    {
      ServerResponse response = (ServerResponse)msg.obj;
      // A null response skips the update and redraws whatever verList already holds.
      if (response != null)
      {
        // A ret of 0 shows the server message and returns before showVerList runs.
        if (response.getRet() == 0)
        {
          activity.hideProgress();
          AlertDialogs.createWarningDialog(activity, response.getMsg()).show();
          return;
        }
        else
        {
          activity.verList = response.getDataRows("VerList");
        }
      }
      activity.showVerList();
      activity.hideProgress();
    }
    else if (msg.what == 2)
    {
      activity.hideProgress();
      // Action 2 comes from VerHistoryErrorListener and shows the exception text through
      // ErrorInfo.
      AlertDialogs.createWarningDialog(activity, ((ErrorInfo)msg.obj).getMessage()).show();
    }
  }
}
