package com.ralderel.pit.setting;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

/**
 * Posts version list failures to the activity's handler as message 2, with an ErrorInfo wrapping
 * the exception, and drops the action number.
 */
final class VerHistoryErrorListener implements ErrorCallback
{
  final VerHistoryActivity activity;

  VerHistoryErrorListener(VerHistoryActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onError(
    int action,
    Exception ex)
  {
    activity.handler.obtainMessage(2, new ErrorInfo(ex)).sendToTarget();
  }
}
