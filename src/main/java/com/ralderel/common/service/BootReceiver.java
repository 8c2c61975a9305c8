package com.ralderel.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * At boot, starts MessageService on its boot path; it goes on only when boot_start_msgsvr is "1".
 */
public final class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, MessageService.class).putExtra("Invoke", "BootStart"));
		}
	}
}
