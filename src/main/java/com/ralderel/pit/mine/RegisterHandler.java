/*
 * Runs registration as two chained server calls on the handler's thread. A register result with
 * nonzero getRet triggers submitAddAccount, and the add-account result then always leads to the
 * success step. Errors under code 2 are shown according to their type.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegisterHandler extends Handler {

    final UserRegisterActivity activity;

    RegisterHandler(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.isFinishing()) return;

        this.activity.hideProgress();

        if (msg.what == this.activity.registerRequestCode) {
            ServerResponse response = (ServerResponse) msg.obj;

            // On failure, focus returns to the account field before the warning appears.
            if (response.getRet() == 0) {
                this.activity.accountEdit.requestFocus();
                AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
            } else {
                this.activity.submitAddAccount();
            }
        } else if (msg.what == this.activity.addAccountRequestCode) {
            ServerResponse response = (ServerResponse) msg.obj;
            // The new account's ID is stored in the activity's errorMessage field only when
            // exactly one row comes back; otherwise the field keeps its previous value.
            // showRegisterSuccess runs whether or not the add succeeded.
            if (response.getRet() != 0) {
                JSONArray accounts = response.getDataRows("UserCode");
                if (accounts != null && accounts.length() == 1) {
                    JSONObject joAccount = accounts.optJSONObject(0);
                    this.activity.errorMessage = joAccount.optString("ID");
                }
            }

            UserRegisterActivity.showRegisterSuccess(this.activity);
        } else if (msg.what == 2) {
            // The ErrorInfo type picks a toast for HINT, a warning dialog for ALERT and a hint
            // dialog for PROMPT. Any other type shows nothing.
            if (msg.obj != null) {
                ErrorInfo info = (ErrorInfo) msg.obj;
                if (info.getType() == MessageType.HINT) {
                    AlertDialogs.showToast(this.activity, info.getMessage());
                } else if (info.getType() == MessageType.ALERT) {
                    AlertDialogs.createWarningDialog(this.activity, info.getMessage()).show();
                } else if (info.getType() == MessageType.PROMPT) {
                    AlertDialogs.createHintDialog(this.activity, info.getMessage()).show();
                }
            }
        }
    }

}
