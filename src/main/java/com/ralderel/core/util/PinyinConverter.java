package com.ralderel.core.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 把中文字串逐字轉換成拼音, 非中文字元原樣保留.
 */
final class PinyinConverter {
	private static final PinyinConverter instance = new PinyinConverter();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinConverter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	static PinyinConverter getInstance() {
		return instance;
	}

	ArrayList<PinyinToken> convert(String text) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		if (text == null) {
			return tokens;
		}
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			String source = String.valueOf(ch);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (Exception e) {
				pinyin = null;
			}
			if (pinyin != null && pinyin.length > 0) {
				tokens.add(new PinyinToken(PinyinToken.PINYIN, source, pinyin[0]));
			} else {
				tokens.add(new PinyinToken(ch < 128 ? PinyinToken.LATIN : PinyinToken.UNKNOWN, source, source));
			}
		}
		return tokens;
	}
}
