package com.ralderel.core.xmpp;

import android.os.Binder;

public final class LocalBinder extends Binder {

	private final SMSService service;

	LocalBinder(SMSService smsService) {
		this.service = smsService;
	}

	public final SMSService getService() {
		return this.service;
	}
}
