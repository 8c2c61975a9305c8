/*
 * Inserts the clicked key button's label at the selection start of the dialog's input box, using a
 * single space when the label is empty. The inserted text does not replace any selected text.
 */
package com.ralderel.common.picker;

import android.view.View;
import android.widget.Button;

import com.ralderel.core.util.AppUtils;

final class ButtonClickListener implements View.OnClickListener{
    final SelectDialog dialog;

    ButtonClickListener(SelectDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final Button button = (Button) v;
        String keyText = button.getText().toString();
        if (AppUtils.isNullOrEmpty(keyText)){
            keyText = " ";
        }
        dialog.editText.getText().insert(dialog.editText.getSelectionStart(), keyText);
    }
}
