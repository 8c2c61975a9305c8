/*
 * Callback receiving a row position and its new checkbox state.
 */
package com.ralderel.common.adapter;

public interface OnItemCheckListener {

    void onItemChecked(final int position, final boolean checked);
}
