/*
 * Lets the logged-in user change their password through "PersonSvr". bindEvents reuses the
 * reset-password layout, hiding the account and ID panels and showing the old-password panel. The
 * submit listener calls perform, which checks the three fields and sends a changePassword request
 * with requestCode through responseListener, statusListener and the handler, all created as
 * fields. service is obtained in loadData and must exist before perform runs.
 */
package com.ralderel.pit.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

public class UserPassWordActivity extends BaseActivity
{
    int requestCode = 100;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button modifyButton;
    private DataLoader service;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because a theme has to be applied before the window's views
		// are created.
		setTheme(ThemeUtil.getStyleId(this, "WindowTitleTheme"));
		super.onCreate(savedInstanceState);
	} 
    
    protected final void perform()
    {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confimrPwd = confirmPwdEdit.getText().toString();
        
        // The checks stop at the first failure and move focus to that field: first the old
        // password, then the new password, then the matching confirmation.
        if(AppUtils.isNullOrEmpty(oldPwd))
        {
            AlertDialogs.showToast(this, "请填写旧密码！");
            oldPwdEdit.requestFocus();
        }
        else if(AppUtils.isNullOrEmpty(newPwd))
        {
            AlertDialogs.showToast(this, "重置密码不能为空！");
            newPwdEdit.requestFocus();
        }
        else if(!newPwd.equals(confimrPwd))
        {
            AlertDialogs.showToast(this, "两次输入的密码不一致！");
            confirmPwdEdit.requestFocus();
        }
        else
        {
            String userCode = app.getUserCode();
            // Both passwords go through AppUtils.toLowerCaseGb2312 before they are sent, and the
            // user code comes from app rather than from a field.
            String postData = "{\"changePassword\":{\"UserCode\":\"" + userCode + "\",\"OldPassword\":\""+ AppUtils.toLowerCaseGb2312(oldPwd) +"\",\"Password\":\"" + AppUtils.toLowerCaseGb2312(newPwd) + "\"}}";
            
            showProgress("密码修改中...");
            service.sendRequest(requestCode, "PersonSvr", postData, responseListener, statusListener,false); 
        }
    }
    
    @Override
    protected final void loadData(){
    	super.loadData();
		service = DataLoader.getInstance(app);
    }
    
    DataCallback responseListener = new PasswordResultListener(this);
    ErrorCallback statusListener = new PasswordErrorListener(this);
    Handler handler = new PasswordHandler(this);
    
    private View.OnClickListener clickListener = new PasswordSubmitClickListener(this);
    @Override
    protected final void bindEvents(){
    	super.bindEvents();
    	addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "user_resetpwd"), null));

    	titleView.setText("修改密码");
    	okButton.setVisibility(View.INVISIBLE);
		
		// The shared layout also holds account and ID panels for the reset flow. They are hidden
		// here so that only the old, new and confirm fields remain.
		findViewById(R.id.reset_pnl_account).setVisibility(View.GONE);
		findViewById(R.id.reset_pnl_personid).setVisibility(View.GONE);
		findViewById(R.id.reset_pnl_oldpwd).setVisibility(View.VISIBLE);
		
		oldPwdEdit = (EditText) findViewById(R.id.reset_et_olpwd);
		newPwdEdit = (EditText) findViewById(R.id.reset_et_password);
		confirmPwdEdit = (EditText) findViewById(R.id.reset_et_password2);
		
		modifyButton = (Button)findViewById(R.id.reset_btn_ok);
		modifyButton.setOnClickListener(clickListener);
		modifyButton.setText("修改");
    }
}
