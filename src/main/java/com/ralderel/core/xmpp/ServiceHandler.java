package com.ralderel.core.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {

	private final SMSService service;

	ServiceHandler(SMSService smsService, Looper looper) {
		super(looper);
		this.service = smsService;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.service.handleIntent((Intent) msg.obj, msg.arg1);
	}
}
