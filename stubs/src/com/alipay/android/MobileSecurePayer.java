// Stand-in for Alipay's MobileSecurePayer (com.alipay.android). Billing stand-in: pay() always
// answers UNPAID, posting `what` with resultStatus 6001 (user cancelled).
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		handler.obtainMessage(what, UNPAID).sendToTarget();
		return true;
	}
}
