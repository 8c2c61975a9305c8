package com.ralderel.common.picker;

import android.widget.EditText;

/**
 * Told about the input box of a SelectDialog: the box on confirm, null when the dialog closes.
 */
public interface InputResultListener {

    void onInputResult(EditText editText);
}
