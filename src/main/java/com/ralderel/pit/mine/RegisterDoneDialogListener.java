package com.ralderel.pit.mine;

import android.content.DialogInterface;
import android.content.Intent;

final class RegisterDoneDialogListener implements DialogInterface.OnClickListener {

    final UserRegisterActivity activity;

    RegisterDoneDialogListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, UserLoginActivity.class);
        intent.putExtra("From", "Register");
        // The login screen receives the entered user code with From set to Register; CLEAR_TOP
        // drops any screens above an existing login screen.
        intent.putExtra("UserCode", this.activity.accountEdit.getText().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

}
