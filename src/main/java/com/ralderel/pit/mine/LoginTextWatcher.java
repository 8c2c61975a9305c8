/*
 * Keeps the activity's password field matching the password box after each edit. The before-change
 * and on-change callbacks do nothing.
 */
package com.ralderel.pit.mine;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralderel.core.util.AppUtils;

final class LoginTextWatcher implements TextWatcher {

    final UserLoginActivity activity;

    LoginTextWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String strPassword = s.toString();
        // Null or empty text stores an empty string. Any other text is lower-cased with
        // AppUtils.toLowerCaseGb2312 before it is stored.
        if (AppUtils.isNullOrEmpty(strPassword)) {
            this.activity.password = "";
        } else {
            this.activity.password = AppUtils.toLowerCaseGb2312(strPassword);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {
    }

}
