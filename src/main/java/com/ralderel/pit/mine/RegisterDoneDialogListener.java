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
        Intent intent = new Intent(this.activity, UserRegisterSuccess.class);
        intent.putExtra("From", "Register");
        // The first contact's page receives the user code and the new account's ID, name and ID
        // number; its skip and save lead on to the login screen with From set to Register.
        intent.putExtra("UserCode", this.activity.accountEdit.getText().toString().trim());
        intent.putExtra("PatAccountID", this.activity.errorMessage);
        intent.putExtra("PatName", this.activity.nickNameEdit.getText().toString().trim());
        intent.putExtra("PersonID", this.activity.idCardEdit.getText().toString().trim());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

}
