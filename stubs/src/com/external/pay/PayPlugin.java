// Stand-in for the UnionPay plugin installer (com.external.pay): there is no plugin to install
// or launch, so launch does nothing.
package com.external.pay;

import android.content.Context;

public class PayPlugin {

	public static void launch(Context context) {
	}
}
