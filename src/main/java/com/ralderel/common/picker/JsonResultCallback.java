package com.ralderel.common.picker;

/**
 * Result of a select dialog: the chosen row(s) and a position or count.
 */
public interface JsonResultCallback {

    void onResult(Object data, int index);
}
