/*
 * Reports any feedback submission failure to the activity's handler as message 2, carrying an
 * ErrorInfo built from the exception, and drops the action number.
 */
package com.ralderel.pit.setting;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class FeedbackErrorListener implements ErrorCallback
{
  final FeedbackActivity activity;

  FeedbackErrorListener(FeedbackActivity activity)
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
