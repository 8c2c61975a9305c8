package com.ralderel.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the outcome of a payment (extras "pay_result": success, fail or cancel, and "pay_msg") and
 * hands the extras back to the screen that started it (request code 10) with RESULT_OK.
 */
public class PayResultActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("支付结果");
		Intent data = new Intent();
		if (getIntent().getExtras() != null) {
			data.putExtras(getIntent().getExtras());
		}
		setResult(RESULT_OK, data);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText(data.getStringExtra("pay_msg"));
		layout.addView(message);
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
