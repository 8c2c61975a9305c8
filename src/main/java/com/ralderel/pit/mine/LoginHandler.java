/*
 * Handles login-screen results on the handler's thread. Messages from LoginErrorListener carry
 * arg1 0 and always end in a warning dialog. Messages from LoginResultListener carry arg1 1 and
 * are handled by the login, reset or sync code. A successful login saves the login info, requests
 * user info and broadcasts two bus messages. A sync result stores the rows, restores the default
 * account, opens the next screen and then closes this one.
 */
package com.ralderel.pit.mine;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.BusMessage;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.ui.ErrorInfo;

final class LoginHandler extends Handler {

    final UserLoginActivity activity;

    LoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.isFinishing()) return;

        this.activity.hideProgress();

        // arg1 is checked before what, so an error under any request code only shows its message.
        // A message whose arg1 was never set is also 0 and lands here.
        if (msg.arg1 == 0) {
            ErrorInfo info = (ErrorInfo) msg.obj;
            AlertDialogs.createWarningDialog(this.activity, info.getMessage()).show();
            return;
        }

        if (msg.what == this.activity.loginCode) {
            ServerResponse response = (ServerResponse) msg.obj;
            if (response.getRet() == 0) {
                //登录失败后，提示错误信息
                AlertDialogs.createWarningDialog(this.activity, response.getMsg()).show();
            } else {
                // The login is saved and the user data requested before the message events are posted.
                UserLoginActivity.saveLoginInfo(this.activity);
                UserLoginActivity.requestUserInfo(this.activity);

                this.activity.app.getNavigator().broadcast(new BusMessage(183, "HospMain_ExitApp", ""));
                this.activity.app.getNavigator().broadcast(new BusMessage(180, "HospMain_ExitApp", ""));
            }
        } else if (msg.what == this.activity.resetCode) {
            //重置登录成功后，不做任何操作
        } else if (msg.what == this.activity.syncCode) {
            //登录成功后，将服务端同步下来的用户，就诊卡信息行保存至本地
            ServerResponse response = (ServerResponse) msg.obj;
            this.activity.app.getSyncManager().saveUserInfo(response.getDataRows("UserCode"), response.getString("UserCode", "LastTime"));
            this.activity.app.getSyncManager().savePatBind(response.getDataRows("PatBind"), response.getString("PatBind", "LastTime"));

            //登录成功后，获取默认账号，并在前台保存此默认账号
            Cursor cursor = this.activity.settings.queryCurrentPatAccounts(this.activity.app.getUserCode());
            // Only the first row of the current-account query is used. An empty cursor leaves the
            // app's account unchanged, and the cursor is closed in both cases.
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    //找到默认用户，则在前台保存此用户账号
                    this.activity.app.setAccountId(cursor.getString(cursor.getColumnIndex("ID")));
                    this.activity.app.setAccountName(cursor.getString(cursor.getColumnIndex("Name")));
                }
                cursor.close();
            }

            //在默认账号获取后跳转页面
            if (!"BOOK".equals(this.activity.from)) {
                if ("Rating".equals(this.activity.from)) {
                    UserLoginActivity.openDocSheetList(this.activity);
                } else if ("AccountList".equals(this.activity.from)) {
                    //直接请求了绑定账号，登录后直接进入绑定账号，不进首页
                    UserLoginActivity.openAccountList(this.activity);
                } else {
                    UserLoginActivity.openPersonInfo(this.activity);
                }
            }
            // The login screen closes after every sync result, once any navigation has started.
            this.activity.exitActivity();
        }
    }

}
