package com.ralderel.pit.find;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class DoctorIntroErrorCallback
  implements ErrorCallback
{
  DoctorIntroErrorCallback(DoctorIntroduceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onError(int requestId, Exception ex)
  {
    ErrorInfo errorInfo = new ErrorInfo(ex);
    // Errors post code 1, while results use their request id (20), which keeps the two apart in
    // the handler.
    this.activity.handler.obtainMessage(1, 
      errorInfo).sendToTarget();
  }

  final DoctorIntroduceActivity activity;
}
