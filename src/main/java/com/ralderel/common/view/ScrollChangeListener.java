package com.ralderel.common.view;

/**
 * Told after an ExtHorizontalScrollView has scrolled.
 */
public interface ScrollChangeListener {

	boolean onScrolled(ExtHorizontalScrollView view);
}
