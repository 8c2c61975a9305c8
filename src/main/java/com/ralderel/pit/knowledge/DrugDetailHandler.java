/*
 * Processes drug detail results on the handler's looper, hiding progress first each time. Message
 * 20 with a nonzero ret passes the DrugGet rows to showDetail, and message 2 calls
 * showDetail(null). A null response or a ret of 0 is reposted as a new message 2 to this same
 * handler, so the error display runs on a later pass.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

import org.json.JSONArray;

final class DrugDetailHandler extends Handler {
    final DrugDetailActivity activity;

    DrugDetailHandler(DrugDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // When the activity is finishing, late results are ignored, including the reposted error
        // message.
        if (!activity.isFinishing()) {
            activity.hideProgress();

            switch (msg.what) {
                case 20:
                    if (msg.obj != null) {
                        ServerResponse response = (ServerResponse) msg.obj;
                        if (response.getRet() != 0) {
                            JSONArray data = response.getDataRows("DrugGet");
                            activity.showDetail(data);
                        } else {
                            Message message = activity.handler.obtainMessage(2,
                                    new ErrorInfo(response.getMsg()));
                            message.sendToTarget();
                        }
                    } else {
                        // A message 20 with no response object is treated as an error, with a
                        // fixed text in its ErrorInfo.
                        Message message = activity.handler.obtainMessage(2,
                                new ErrorInfo("数据为空！"));
                        message.sendToTarget();
                    }
                    break;
                case 2:
                    activity.showDetail(null);
                    break;
                default:
                    break;
            }
        }
    }
}
