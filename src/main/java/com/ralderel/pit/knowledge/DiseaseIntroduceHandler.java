/*
 * Processes disease introduction results on the looper of the thread that created the handler.
 * Every handled message hides the progress indicator first. Message 20 carries a ServerResponse
 * whose first DiseaseGet row goes to showIntroduce, and message 2, the error path, calls
 * showIntroduce with null. Any other code only hides progress.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class DiseaseIntroduceHandler extends Handler {
    final DiseaseIntroduceActivity activity;

    DiseaseIntroduceHandler(DiseaseIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive after the activity has begun finishing are dropped, so a closing
        // screen is not updated.
        if (!activity.isFinishing()) {
            activity.hideProgress();

            switch (msg.what) {
                case 20:
                    if (msg.obj != null) {
                        ServerResponse response = (ServerResponse) msg.obj;
                        // A ret of 0, or a DiseaseGet array with no rows, leaves the screen as it
                        // is apart from the hidden progress.
                        if (response != null && response.getRet() != 0) {
                            JSONArray rows = response.getDataRows("DiseaseGet");
                            if (rows.length() > 0) {
                                JSONObject dataRow = rows.optJSONObject(0);
                                DiseaseIntroduceActivity.showIntroduce(activity, dataRow);
                            }
                        }
                    }
                    break;
                case 2:
                    DiseaseIntroduceActivity.showIntroduce(activity, null);
                    break;
                default:
                    break;
            }
        }
    }
}
