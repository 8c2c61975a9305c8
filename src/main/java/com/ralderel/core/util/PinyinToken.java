package com.ralderel.core.util;

/**
 * 一段文字轉換拼音的結果: type為2時target為拼音, 否則source原樣保留.
 */
final class PinyinToken {
	static final int LATIN = 1;
	static final int PINYIN = 2;
	static final int UNKNOWN = 3;

	int type;
	String source;
	String target;

	PinyinToken(int type, String source, String target) {
		this.type = type;
		this.source = source;
		this.target = target;
	}
}
