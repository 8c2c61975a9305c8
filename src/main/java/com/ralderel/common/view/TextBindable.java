package com.ralderel.common.view;

/**
 * A view that shows a bound text value (set by the list adapters).
 */
public interface TextBindable {

	void setValue(String value);

	void setTextSize(int unit, float size);
}
