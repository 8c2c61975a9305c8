package com.ralderel.core.util;

import java.nio.charset.Charset;

/**
 * 字串編碼轉換.
 */
final class CharsetUtils {
	private CharsetUtils() {
	}

	/** 以指定字元集重新編碼字串, 無法表示的字元會被替換. */
	static String convert(String text, String charset) {
		if (text == null) {
			return "";
		}
		Charset cs = Charset.forName(charset);
		return new String(text.getBytes(cs), cs);
	}
}
