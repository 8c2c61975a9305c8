/*
 * Forwards each data reply to the activity's handler with the request id as the message what, so
 * request 20 reaches DeptIntroduceHandler's success branch.
 */
package com.ralderel.pit.find;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class DeptIntroduceResultListener
  implements DataCallback
{
  DeptIntroduceResultListener(DeptIntroduceActivity act)
  {
    this.activity = act;
  }

  @Override
  public final void onData(int requestId, ServerResponse response)
  {
    this.activity.handler.obtainMessage(requestId, response)
      .sendToTarget();
  }

  final DeptIntroduceActivity activity;
}
