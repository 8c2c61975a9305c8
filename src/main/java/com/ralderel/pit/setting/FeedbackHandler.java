/*
 * Shows the outcome of a feedback submission on the feedback screen's handler. Action 3 carries
 * the server response, and action 2 comes from FeedbackErrorListener.
 */
package com.ralderel.pit.setting;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;

final class FeedbackHandler extends Handler
{
  final FeedbackActivity activity;

  FeedbackHandler(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // 当Activity已经finish再执行线程任务就不执行后续任务
    if (activity.isFinishing())
    {
      AppLog.logDebug("UserFeedbackActivity except finish");
    }
    else
    {
      activity.hideProgress();
      if (msg.what == 3)
      {
        // These defaults cover a null response: ret stays 0, so the generic retry text is shown as
        // a warning.
        int ret = 0;
        String responseMemo = "非常抱歉,保存出现异常,请重试.";
        ServerResponse response = (ServerResponse)msg.obj;
        if (response != null)
        {
          ret = response.getRet();
          responseMemo = response.getMsg();
        }
        // Here a ret of 0 means failure. Any other value counts as saved, so the thanks dialog
        // shows and the input box is emptied.
        if (ret == 0)
        {
          AlertDialogs.createWarningDialog(activity, responseMemo).show();
        }
        else
        {
          AlertDialogs.createHintDialog(activity, "非常感谢您的支持,我们将尽快与您联系.").show();
          activity.feedbackText.setText("");
        }
      }
      else if (msg.what == 2)
      {
        // The ErrorInfo in msg.obj is not shown, and the user sees only the generic retry text.
        AlertDialogs.createWarningDialog(activity, "非常抱歉,保存出现异常,请重试.").show();
      }
    }
  }
}
