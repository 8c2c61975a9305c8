/*
 * Routes clicks on the account info screen to the activity. It compares the clicked view by
 * identity with the delete, save and ok buttons, and a click on any other view does nothing.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class AccountInfoClickListener implements View.OnClickListener {

    final UserAccountInfoActivity activity;

    AccountInfoClickListener(UserAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.activity.deleteButton) {
            this.activity.confirmDelete();
        } else if (view == this.activity.saveButton) {
            this.activity.perform();
        } else if (view == this.activity.okButton) {
            this.activity.setCurrentAccount();
        }
    }

}
