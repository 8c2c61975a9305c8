package com.ralderel.pit.find;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class DoctorIntroResultCallback
  implements DataCallback
{
  DoctorIntroResultCallback(DoctorIntroduceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onData(int requestId, ServerResponse response)
  {
    // The request id becomes the message code, and the handler processes it on its own thread.
    this.activity.handler.obtainMessage(requestId, 
      response).sendToTarget();
  }

  final DoctorIntroduceActivity activity;
}
