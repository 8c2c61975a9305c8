/*
 * Passes the dialog's EditText itself to the input result listener when the confirm button is
 * clicked; the dialog stays open, and nothing happens when no listener is set.
 */
package com.ralderel.common.picker;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final SelectDialog dialog;

    ConfirmClickListener(SelectDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.resultListener != null){
            dialog.resultListener.onInputResult(dialog.editText);
        }
    }
}
