/*
 * Forwards each feedback result to the activity's handler, with the action as msg.what and the
 * response as msg.obj, so FeedbackHandler runs on the handler's thread.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class FeedbackResultListener implements DataCallback
{
  final FeedbackActivity activity;

  FeedbackResultListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onData(
    int action,
    ServerResponse sr)
  {
    activity.handler.obtainMessage(action, sr).sendToTarget();
  }
}
