// Stand-in for Alipay's MobileSecurePayHelper (com.alipay.android): reports the secure-pay
// service as present, so the app goes on to MobileSecurePayer, which never pays.
package com.alipay.android;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp(String userCode) {
		return true;
	}
}
