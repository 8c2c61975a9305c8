/*
 * Handles two message types for controller c. Message 1 is one tick of the exit countdown: it
 * lowers c.v, refreshes the dialog text and schedules the next tick one second later, or at zero
 * dismisses the dialog and fires the timeout. Message 2 passes assist-guide data built from arg1
 * and arg2 to panel l.
 */
package com.baidu.navisdk.ui.routeguide.a;

import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.util.jar.JarUtils;
import com.ralderel.pitcqflzx.R;

class j extends Handler {
    final c a;

    j(c controller) {
        a = controller;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            a.v--;
            // At zero no further tick is scheduled, so the countdown stops.
            if (a.v == 0) {
                a.U();
                a.f();
            } else {
                if (a.u != null) {
                    int resId = BNavConfig.pRGLocateMode == 2 ? R.id.datalist_et_doctor
                            : R.id.datalist_sound;
                    String text = JarUtils.getResources().getString(
                            resId,
                            a.v);
                    a.u.setText(text);
                    // The dialog message is only updated while the activity is alive; the text
                    // view u is updated regardless.
                    if (a.t != null && a.e != null
                            && !a.e.isFinishing()) {
                        a.t.setContentMessage(a.u
                                .getText().toString());
                    }
                }
                // Keeps exactly one tick pending.
                a.a.removeMessages(1);
                a.a.sendEmptyMessageDelayed(1, 1000);
            }
            break;
            
        case 2:
            if (a.l != null) {
                a.l.a(RGAssistGuideModel.getInstance().getData(3,
                        msg.arg1, msg.arg2));
            }
            break;
            
        default:
            break;
        }
    }
}
