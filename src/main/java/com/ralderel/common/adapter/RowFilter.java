package com.ralderel.common.adapter;

/**
 * Per-row hook of ColumnCursorAdapter: returning true skips the default binding of the row's views.
 */
public interface RowFilter {

    boolean shouldSkip();
}
