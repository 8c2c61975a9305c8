/*
 * Handles the replies to DeptIntroduceActivity's detail request: what 20 carries a ServerResponse
 * and what 2 carries an error. Both cases end by rendering whatever department data is stored
 * locally.
 */
package com.ralderel.pit.find;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;

final class DeptIntroduceHandler extends Handler
{
  DeptIntroduceHandler(DeptIntroduceActivity act)
  {
    this.activity = act;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // Nothing is touched once the activity is finishing.
    if (this.activity.isFinishing()) return;

    this.activity.hideProgress();

    if (msg.what == 20)
    {
      ServerResponse resp = (ServerResponse)msg.obj;
      if (resp != null)
      {
        int ret = resp.getRet();
        // Rows are stored only when ret is nonzero; the DeptDetail rows are then handed to the
        // sync manager under the current deptCode.
        if (ret != 0)
        {
          this.activity.app.getSyncManager().updateDeptInfo(this.activity.deptCode, resp.getDataRows("DeptDetail"));
        }
      }

      // Also runs when resp is null or ret is 0, showing whatever the local table already holds.
      this.activity.showDeptDetail();
    }
    else if (msg.what == 2)
    {
      this.activity.showDeptDetail();
    }
  }

  final DeptIntroduceActivity activity;
}
