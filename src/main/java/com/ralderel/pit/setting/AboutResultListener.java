/*
 * Forwards each About request result to the activity's handler, with the action as msg.what and
 * the response as msg.obj, so AboutHandler runs on the handler's thread.
 */
package com.ralderel.pit.setting;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class AboutResultListener implements DataCallback
{
  final AboutActivity activity;

  AboutResultListener(AboutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onData(
    int action,
    ServerResponse response)
  {
    activity.handler.obtainMessage(action, response).sendToTarget();
  }
}
