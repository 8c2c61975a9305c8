/*
 * Handles, on the handler's thread, the results that the account info listeners post, choosing a
 * branch by the message code: save, delete, refresh, set-current, or 2 for errors. Every message
 * first returns early if the activity is finishing, then hides the progress indicator. For a
 * server response, getRet 0 means failure and shows the server's message in a warning dialog; any
 * other value takes the success path. A successful save or set-current ends by calling
 * updateAccount on the activity.
 */
package com.ralderel.pit.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountInfoHandler extends Handler {

    final UserAccountInfoActivity activity;

    AccountInfoHandler(UserAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // While the activity is finishing, no dialog is shown and no state changes; the message is
        // simply dropped.
        if (this.activity.isFinishing()) return;

        this.activity.hideProgress();

        if (msg.what == this.activity.saveCode) {
            ServerResponse response = (ServerResponse) msg.obj;

            // A null response shows nothing; the progress indicator has already been hidden above.
            if (response != null) {
                if (response.getRet() == 0) {
                    AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
                } else {
                    //保存成功后，重新读取用户账号信息
                    this.activity.updateAccount();
                }
            }
        } else if (msg.what == this.activity.deleteCode) {
            ServerResponse response = (ServerResponse) msg.obj;

            if (response != null) {
                if (response.getRet() == 0) {
                    AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
                } else {
                    // After a successful delete, the local synced copy is removed using the id and
                    // user code the activity still holds, and RESULT_OK is set for the caller. The
                    // OK dialog's listener then closes the screen.
                    this.activity.app.getSyncManager().deletePatAccount(this.activity.patAccountId, this.activity.userCode);
                    this.activity.setResult(Activity.RESULT_OK);

                    AlertDialogs.createTitledOkDialog(this.activity, "信息", "用户删除成功！", new AccountInfoDialogListener(this)).show();
                }
            }
        } else if (msg.what == this.activity.refreshCode) {
            if (msg.obj != null) {
                ServerResponse response = (ServerResponse) msg.obj;
                if (response.getRet() == 0) {
                    AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
                } else {
                    this.activity.setResult(Activity.RESULT_OK);

                    JSONArray accounts = response.getDataRows("UserCode");
                    String sToastMsg;
                    // The toast text is chosen before patAccountId is overwritten below. An empty
                    // id means a new account (保存成功) and an existing id means an update (更新成功).
                    if (AppUtils.isNullOrEmpty(this.activity.patAccountId)) {
                        sToastMsg = "保存成功！";
                    } else {
                        sToastMsg = "更新成功！";
                    }

                    // The first returned row whose Name equals the activity's name supplies the
                    // new patAccountId. For example, rows [{Name:A,ID:1},{Name:B,ID:2}] with name
                    // B set the id to 2 and stop the loop.
                    if (accounts != null) {
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject joAccount = accounts.optJSONObject(i);
                            if (joAccount.optString("Name").equals(this.activity.name)) {
                                this.activity.patAccountId = joAccount.optString("ID");

                                //如果原先没有当前用户，则将在前台保存此账号为当前账号
                                if (AppUtils.isNullOrEmpty(this.activity.app.getAccountId())) {
                                    this.activity.app.setAccountId(this.activity.patAccountId);
                                    this.activity.app.setAccountName(this.activity.name);
                                }
                                break;
                            }
                        }
                    }

                    // The rows are saved locally with the server's LastTime whether or not a name
                    // matched, and also when accounts is null.
                    this.activity.app.getSyncManager().saveUserInfo(accounts, response.getString("UserCode", "LastTime"));

                    AlertDialogs.showToast(this.activity, sToastMsg);
                }
            }
        } else if (msg.what == this.activity.setCurrentCode) {
            if (msg.obj != null) {
                ServerResponse response = (ServerResponse) msg.obj;
                if (response != null) {
                    if (response.getRet() == 0) {
                        AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
                    } else {
                        // On success the activity marks this account as current, the app-level
                        // account id and name are set to it, and the account is read again.
                        UserAccountInfoActivity.markCurrent(this.activity);
                        this.activity.app.setAccountId(this.activity.patAccountId);
                        this.activity.app.setAccountName(this.activity.name);
                        this.activity.updateAccount();
                    }
                }
            }
        } else if (msg.what == 2) {
            // The ErrorInfo type picks the display: a toast for HINT, a warning dialog for ALERT
            // and a hint dialog for PROMPT. Any other type shows nothing.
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
