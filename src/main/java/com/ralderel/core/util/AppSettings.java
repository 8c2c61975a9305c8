package com.ralderel.core.util;

/**
 * 程式設定的單例.
 */
public final class AppSettings {
	private static final AppSettings instance = new AppSettings();

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		return instance;
	}
}
