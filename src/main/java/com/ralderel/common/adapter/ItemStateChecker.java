package com.ralderel.common.adapter;

/**
 * Hook of MapAdapter: returning true skips the default binding of the row's views.
 */
public interface ItemStateChecker {

    boolean skipDefaultBinding();
}
