/*
 * Collects user feedback and posts it to the server. bindEvents inflates the form and looks up the
 * text box, the count view and four category radio buttons. The title-bar button then calls
 * submitFeedback, which checks the text, builds a JSON body and sends it through netManager.
 * Replies and failures return through resultListener and errorListener.
 */
package com.ralderel.pit.setting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

/**
 * <p>你提我改：意见反馈和建议</p>
 */
public class FeedbackActivity extends BaseActivity {

    TextView leftCountView;

    EditText feedbackText;

    DataLoader netManager;

    RadioButton bugRadio, formRadio, reqRadio, otherRadio;

    DataCallback resultListener = new FeedbackResultListener(this);

    ErrorCallback errorListener = new FeedbackErrorListener(this);

    Handler handler = new FeedbackHandler(this);

    // 校验并提交反馈内容
    final void submitFeedback() {
        // Fewer than 3 characters only shows a toast, and nothing is sent.
        if (feedbackText.getText().length() < 3) {
            AlertDialogs.showToast(this, "输入的内容过少,请补充!");
        } else {
            // BUG is the fallback when no radio button is checked.
            String type = "BUG";
            if (bugRadio.isChecked()) {
                type = "BUG";
            } else if (formRadio.isChecked()) {
                type = "UI";
            } else if (reqRadio.isChecked()) {
                type = "REQ";
            } else if (otherRadio.isChecked()) {
                type = "OTHER";
            }
            StringBuilder builder = new StringBuilder();
            // DevId is always sent empty and ContactInfo carries the user code. The feedback text
            // goes through DateUtil.toJsonString and is appended with no surrounding quotes. With
            // type UI the body starts
            // {"saveUserFeedback":{"DevId":"","AppCode":"…","FeedbackType":"UI","Feedback":…
            builder.append("{\"saveUserFeedback\":{\"DevId\":\"\",\"AppCode\":\"").append(app.getAppCode())
                    .append("\",\"FeedbackType\":\"").append(type).append("\",\"Feedback\":")
                    .append(DateUtil.toJsonString(feedbackText.getText().toString())).append(",\"ContactInfo\":\"")
                    .append(app.getUserCode()).append("\"}}");
            showProgress("提交数据...");
            netManager.sendRequest(3, "saveUserFeedback", builder.toString(), resultListener, errorListener,
                    false);
        }
    }

    @Override
    protected final void initViews() {
        titleView.setText("你提我改");
        okButton.setText("提交");
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new FeedbackSubmitClickListener(this));
    }

    @Override
    protected final void loadData() {
        super.loadData();
        netManager = DataLoader.getInstance(app);
    }

    @SuppressLint("InflateParams")
    @Override
    protected final void bindEvents() {
        super.bindEvents();
        addContentView(inflater.inflate(
                ThemeUtil.getLayoutId(this, "feedbackpage"), null));
        leftCountView = (TextView) findViewById(R.id.feedback_leftcount);
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        // submitFeedback reads these views, so it can only work after bindEvents has looked them
        // all up.
        feedbackText.addTextChangedListener(new FeedbackTextWatcher(this));
        bugRadio = (RadioButton) findViewById(R.id.feedback_rbbug);
        formRadio = (RadioButton) findViewById(R.id.feedback_rbform);
        reqRadio = (RadioButton) findViewById(R.id.feedback_rbreq);
        otherRadio = (RadioButton) findViewById(R.id.feedback_rbother);
    }
}
