package com.ralderel.pit.setting;

import com.ralderel.util.ErrorCallback;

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
    // Unlike the other error listeners, this posts the raw exception as message 2.
    activity.handler.obtainMessage(2, ex).sendToTarget();
  }
}
