/*
 * Collects free-text feedback with a category and submits it in the background. onCreate sets up
 * the custom title bar and wires the close and submit buttons and a text watcher. submitFeedback
 * checks the length, shows a reused progress dialog, builds the request as a JSON string in
 * feedbackJson and only then starts FeedbackSubmitThread. FeedbackHandler is created along with
 * the activity.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.DateUtil;

/**
 * 你提我改
 */
public class FeedbackActivity extends BaseActivity {
    //界面控件
    EditText feedbackInput;
    TextView countText;
    
    RadioButton bugRadio, uiRadio, reqRadio, otherRadio;
    
    BaseGlobal app;
    /**
     * Holds the request body built by submitFeedback, which sets it before the submit thread
     * starts.
     */
    String feedbackJson;
    ProgressDialog progressDialog;
    
    Handler handler = new FeedbackHandler(this);

    /**
     * 校验输入并提交反馈.
     */
    void submitFeedback() {
        // Fewer than 3 characters, such as "ok", only shows a hint and sends nothing.
        if (feedbackInput.getText().length() < 3) {
            AlertDialogs.createHintDialog(this, "输入的内容过少,请补充!").show();
        } else {
            // Created on the first submit and reused for later ones.
            if (progressDialog == null) {
                progressDialog = AlertDialogs.createProgressDialog(this, "提交数据...");
            }
            progressDialog.show();
            // Starts as "BUG", so with no radio button checked the feedback still goes out as a
            // bug. Otherwise the first checked button wins, in the order bug, UI, requirement,
            // other.
            String feedbackType = "BUG";
            if (bugRadio.isChecked()) {
                feedbackType = "BUG";
            } else if (uiRadio.isChecked()) {
                feedbackType = "UI";
            } else if (reqRadio.isChecked()) {
                feedbackType = "REQ";
            } else if (otherRadio.isChecked()) {
                feedbackType = "OTHER";
            }
            StringBuilder builder = new StringBuilder();
            // The contact info sent is the logged-in user's code.
            String contactInfo = app.getSession().getToken();
            // The feedback text goes through DateUtil.toJsonString and is appended with no quotes
            // of its own. The app code, type and contact value sit inside literal quotes, and
            // DevId is always empty.
            builder.append("{\"saveUserFeedback\":{\"DevId\":\"\",\"AppCode\":\"").append(app.getAppCode())
                    .append("\",\"FeedbackType\":\"").append(feedbackType).append("\",\"Feedback\":")
                    .append(DateUtil.toJsonString(feedbackInput.getText().toString())).append(",\"ContactInfo\":\"")
                    .append(contactInfo).append("\"}}");
            feedbackJson = builder.toString();
            new FeedbackSubmitThread(this).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires, so the titleBar layout can be
        // installed afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        this.setContentView(LayoutIds.feedback);
        
        app = (BaseGlobal)this.getApplication();

        //修改TitleBar
        Window window = getWindow();
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.titleBar);            
        if (com.ralderel.common.util.CommonConfig.fullScreen){
        	window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        TextView title = (TextView) findViewById(ViewIds.titleText);
        title.setText("你提我改");
        // The size is applied in raw pixels from the dimension resource, so it isn't scaled a
        // second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(DimenIds.titleTextSize));
        
        Button closeButton = (Button) findViewById(ViewIds.btnClose);
        closeButton.setOnClickListener(new FeedbackBackListener(this));
        
        Button feedbackButton = (Button) findViewById(ViewIds.btnOk);
        feedbackButton.setText("提交");
        feedbackButton.setVisibility(Button.VISIBLE);
        feedbackButton.setOnClickListener(new FeedbackSubmitListener(this));
        
        countText = (TextView) findViewById(ViewIds.feedbackCount);
        
        feedbackInput = (EditText)FeedbackActivity.this.findViewById(ViewIds.feedbackInput);
        feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));

        bugRadio = (RadioButton) findViewById(ViewIds.radioBug);
        uiRadio = (RadioButton) findViewById(ViewIds.radioUi);
        reqRadio = (RadioButton) findViewById(ViewIds.radioReq);
        otherRadio = (RadioButton) findViewById(ViewIds.radioOther);
    }
}
