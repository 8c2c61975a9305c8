/*
 * Lets the user change their password. onCreate sets up the title, three password fields and a
 * submit button; submit checks the input, writes a JSON request into requestBody and starts
 * ModifyPwdThread with this activity. requestBody and the progress dialog are fields, and both are
 * set before the thread starts, so the thread gets them through the activity it receives.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.sync.BaseService;
import com.ralderel.core.util.AppUtils;

/**
 * 修改密码界面;
 */
public class ModifyPwdActivity extends BaseActivity {
    /**
     * 输入原始密码框；
     */
    EditText oldPwdEdit;

    /**
     * 输入新密码框；
     */
    EditText newPwdEdit;

    /**
     * 再次确认输入新密码框；
     */
    EditText confirmPwdEdit;

    /**
     * 全局对象；
     */
    BaseGlobal global;

    /**
     * 等待对话框；
     */
    ProgressDialog progressDialog;

    /**
     * 请求数据；
     */
    String requestBody;

    Handler handler = new ModifyPwdHandler(this);

    /**
     * 校验输入后组装请求并提交；
     */
    static void submit(ModifyPwdActivity activity) {
        String oldPwd = activity.oldPwdEdit.getText().toString();
        String newPwd = activity.newPwdEdit.getText().toString();
        String confirmPwd = activity.confirmPwdEdit.getText().toString();
        // Only the new password is checked here: under three characters it is refused, and the
        // confirmation must match it exactly; the old password is sent as typed.
        if (newPwd.length() < 3) {
            AlertDialogs.createWarningDialog(activity,
                    "\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u5b89\u5168,\u8bf7\u91cd\u65b0\u8f93\u5165!").show();
        } else if (!newPwd.equals(confirmPwd)) {
            AlertDialogs.createWarningDialog(activity,
                    "2\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u8f93\u5165!").show();
        } else {
            // The progress dialog is created on first submit, reused later, and shown before the
            // thread starts.
            if (activity.progressDialog == null) {
                activity.progressDialog = AlertDialogs.createProgressDialog(activity, "\u63d0\u4ea4\u6570\u636e...");
            }
            activity.progressDialog.show();
            StringBuilder builder = new StringBuilder();
            BaseService session = activity.global.getSession();
            // Both passwords pass through AppUtils.toLowerCaseGb2312, and the session token is the
            // Id, giving {"ModifyPassword":{"NewPwd":"…","OldPwd":"…","Id":"<token>"}}.
            builder.append("{\"ModifyPassword\":{\"NewPwd\":\"").append(AppUtils.toLowerCaseGb2312(newPwd))
                    .append("\",\"OldPwd\":\"").append(AppUtils.toLowerCaseGb2312(oldPwd)).append("\",\"Id\":\"")
                    .append(session.getToken())
                    .append("\"}}");
            activity.requestBody = builder.toString();
            new ModifyPwdThread(activity).start();
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title request has to come before setContentView, and setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(LayoutIds.modifyPwd);

        global = (BaseGlobal) getApplication();

        Window window = getWindow();
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                LayoutIds.customTitle);
        // Fullscreen is applied only when CommonConfig.fullScreen is true. Otherwise the window
        // keeps its status bar.
        if (CommonConfig.fullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        TextView text = (TextView) findViewById(ViewIds.titleText);
        text.setText("\u5bc6\u7801\u4fee\u6539");
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(DimenIds.pwdTitleTextSize));

        Button btnReturn = (Button) findViewById(ViewIds.backButton);
        btnReturn.setOnClickListener(new ModifyPwdBackClickListener(this));

        btnReturn = (Button) findViewById(ViewIds.rightButton);
        // INVISIBLE hides the right button but keeps its space, so the title layout does not
        // shift.
        btnReturn.setVisibility(View.INVISIBLE);

        this.oldPwdEdit = (EditText) findViewById(ViewIds.oldPwdEdit);
        this.newPwdEdit = (EditText) findViewById(ViewIds.newPwdEdit);
        this.confirmPwdEdit = (EditText) findViewById(ViewIds.confirmPwdEdit);

        btnReturn = (Button) findViewById(ViewIds.submitButton);
        // White text is set together with the submit drawable, so both belong to the button's
        // look.
        btnReturn.setTextColor(0xffffffff);
        btnReturn.setBackgroundDrawable(getResources().getDrawable(
                DrawableIds.submitBackground));
        btnReturn.setOnClickListener(new ModifyPwdSubmitListener(this));
    }
}
