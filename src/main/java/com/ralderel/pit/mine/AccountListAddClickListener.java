/*
 * Opens an empty account info screen for adding an account and waits for its result under the list
 * activity's edit request code. No PatAccountID extra is passed.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

final class AccountListAddClickListener implements View.OnClickListener {

    final UserAccountListActivity activity;

    AccountListAddClickListener(UserAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, UserAccountInfoActivity.class);
        this.activity.startActivityForResult(intent, this.activity.requestEdit);
    }

}
