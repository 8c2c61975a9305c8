package com.ralderel.core.xmpp;

import android.os.Binder;

public final class LocalBinder extends Binder {

	LocalBinder(SMSService smsService) {
	}
}
