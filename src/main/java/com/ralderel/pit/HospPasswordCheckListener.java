/*
 * Dialog confirm handler that opens a pending Intent from HospMainActivity only when the typed
 * password equals the stored user_infopwd config value. On a mismatch it shows a warning dialog
 * instead.
 */
package com.ralderel.pit;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralderel.common.picker.AlertDialogs;

final class HospPasswordCheckListener implements DialogInterface.OnClickListener{
	final HospMainActivity activity;
	 final Intent intent;
	HospPasswordCheckListener(HospMainActivity activity, Intent intent){
		this.activity = activity;
	 	this.intent = intent;
	}

	@Override
	public final void onClick(
			DialogInterface dialog, int which) {
		String pw = activity.settings.getConfigValue("user_infopwd");
		if(!pw.equals(activity.passwordEdit.getText().toString())){
			AlertDialogs.createWarningDialog(
					activity, "您输入的密码不符合!").show();
		}else{
			activity.startActivity(this.intent);
		}
		// The prompt is cancelled on both outcomes, so a wrong password does not leave it open for
		// another try.
		dialog.cancel();
	}

}
