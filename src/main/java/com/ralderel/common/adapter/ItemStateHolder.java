package com.ralderel.common.adapter;

/**
 * Marker for an object that keeps the item states of a MapAdapter.
 */
public interface ItemStateHolder {
}
