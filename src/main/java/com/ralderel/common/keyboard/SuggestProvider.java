package com.ralderel.common.keyboard;

import java.util.List;

/**
 * Source of the suggestions of a SuggestPopup.
 */
public interface SuggestProvider {

	/**
	 * Tabs for keyword: HashMaps with "Name" (caption) and "Code".
	 */
	List getTabs(String keyword);

	/**
	 * The suggestion texts (Strings) of one tab for keyword.
	 */
	List getItems(String keyword, String tabCode);
}
