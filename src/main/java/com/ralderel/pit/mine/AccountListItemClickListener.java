/*
 * Opens the account info screen for the tapped row, passing the row's ID as the PatAccountID extra
 * and reusing the edit request code that adding uses.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class AccountListItemClickListener implements AdapterView.OnItemClickListener {

    final UserAccountListActivity activity;

    AccountListItemClickListener(UserAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the activity's accounts array directly, so the list rows must match
        // that array one to one.
        JSONObject joAccount = this.activity.accounts.optJSONObject(position);
        String accountId = joAccount.optString("ID");

        Intent intent = new Intent(this.activity, UserAccountInfoActivity.class);
        intent.putExtra("PatAccountID", accountId);

        this.activity.startActivityForResult(intent, this.activity.requestEdit);
    }

}
