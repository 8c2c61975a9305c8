// Stand-in for Alipay's MobileSecurePayer (com.alipay.android). Billing stand-in: pay() always
// answers UNPAID, posting `what` with resultStatus 6001 (user cancelled). Only a test may set
// another answer, through setResultForTest.
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static String testResult;

	/** For tests only: the raw result string the next pay() calls post; null restores UNPAID. */
	public static void setResultForTest(String result) {
		testResult = result;
	}

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		handler.obtainMessage(what, testResult != null ? testResult : UNPAID).sendToTarget();
		return true;
	}
}
