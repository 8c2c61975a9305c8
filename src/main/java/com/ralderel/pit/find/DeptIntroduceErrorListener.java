/*
 * Turns a failed department-detail request into message 2 on the activity's handler, with the
 * exception wrapped in an ErrorInfo. The handler then hides the progress and falls back to the
 * local department data.
 */
package com.ralderel.pit.find;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class DeptIntroduceErrorListener
  implements ErrorCallback
{
  DeptIntroduceErrorListener(DeptIntroduceActivity act)
  {
    this.activity = act;
  }

  @Override
  public final void onError(int requestId, Exception ex)
  {
    ErrorInfo errorInfo = new ErrorInfo(ex);
    this.activity.handler.obtainMessage(2, errorInfo)
      .sendToTarget();
  }

  final DeptIntroduceActivity activity;
}
