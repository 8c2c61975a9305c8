/*
 * Static helpers for generating ids, checking and normalising strings, and turning "key=value"
 * lists into JSON.
 */
package com.ralderel.core.util;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils {

	/**
	 * Values accepted by generateId's flag.
	 */
	public static int MODE_PLAIN = 0;
	public static int MODE_PREFIX = 1;
	public static int MODE_SUFFIX = 2;

	public static String randomUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Any flag other than MODE_PLAIN or MODE_SUFFIX is treated as prefix mode. The non-plain id
	 * takes 20 random hex digits and 12 hex digits of the current millis, placed before or after
	 * them, then hyphenated as 8-4-4-4-12 into 36 characters.
	 */
	public static String generateId(int flag) {
		if (flag == MODE_PLAIN)
			return randomUuid();

		StringBuilder builder = new StringBuilder(36);
		UUID uuid = UUID.randomUUID();
		String uuidString;
		int length;
		uuidString = Long.toHexString(uuid.getMostSignificantBits());
		// Zero padding keeps each half at 16 hex digits even when toHexString drops leading zeros.
		if (uuidString.length() < 16) {
			length = 16 - uuidString.length();
			for (int i = 0; i < length; i++) {
				builder.append('0');
			}
		}
		builder.append(uuidString);

		uuidString = Long.toHexString(uuid.getLeastSignificantBits());
		if (uuidString.length() < 16) {
			length = 16 - uuidString.length();
			for (int i = 0; i < length; i++) {
				builder.append('0');
			}
		}
		builder.append(uuidString);

		// Keeps the first 20 of the 32 random hex digits.
		builder.delete(20, builder.length());

		StringBuilder builderTime = new StringBuilder(16);
		uuidString = Long.toHexString(System.currentTimeMillis());

		// For example, millis 255 gives "ff", which is padded to "0000000000ff".
		if (uuidString.length() < 12) {
			length = 12 - uuidString.length();
			for (int i = 0; i < length; i++) {
				builderTime.append('0');
			}
		}
		builderTime.append(uuidString);

		if (flag == MODE_SUFFIX) {
			builder.append(builderTime.substring(0, 12));
		} else {
			builder.insert(0, builderTime.substring(0, 12));
		}

		// Each index already counts the hyphens inserted before it, which is what yields the
		// 8-4-4-4-12 grouping.
		builder.insert(8, '-');
		builder.insert(13, '-');
		builder.insert(18, '-');
		builder.insert(23, '-');

		return builder.toString();
	}

	public static String toLowerCaseGb2312(String data) {
		return CharsetUtils.convert(data, "GB2312").toLowerCase(
				Locale.getDefault());
	}

	/**
	 * sep is a regular expression. The key is the text before the first "=" and the value is
	 * everything after it, so "a=b=c" maps a to "b=c". An item with no "=" throws in substring,
	 * and the catch stops parsing, returning only the keys added so far.
	 */
	public static JSONObject parseParams(String params, String sep) {
		JSONObject jo = new JSONObject();
		try {
			String[] itom = params.split(sep);
			for (int i = 0; i < itom.length; i++) {
				String[] s = itom[i].split("=");
				jo.put(s[0], itom[i].substring(s[0].length() + 1));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jo;
	}

	public static boolean isNullOrEmpty(String value) {
		boolean result = true;
		// The literal "null" counts as empty, but " null " does not, because that check is made on
		// the untrimmed value.
		if (value != null && !"".equals(value.trim()) && !"null".equals(value)) {
			result = false;
		}
		return result;
	}

	public static String nullToEmpty(String value) {
		return (value == null || "null".equals(value)) ? "" : value;
	}

	public static boolean isNumeric(String str) {
		boolean result = false;

		// Any mix of digits and periods passes, with no check on how many periods there are; null
		// and empty return false.
		if ((str == null ? 0 : str.length()) != 0) {
			result = true;
			String sourceString = "0123456789.";
			char charAt_A = ' ';
			for (int i = 0; i < str.length(); i++) {
				charAt_A = str.charAt(i);
				if (sourceString.indexOf(charAt_A) == -1) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	public static boolean containsNonAscii(String input) {
		boolean result = false;
		// A character counts as non-ASCII when its code is 128 or more; null and empty input
		// return false.
		if (input != null && !"".equals(input)) {
			for (int i = 0; i < input.length(); i++) {
				int temp = input.charAt(i);
				// Stays true once any non-ASCII character has been seen
				result = result || temp >= 128;
			}
		}
		return result;
	}

	private static String emailRegex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	private static Pattern emailPattern = Pattern.compile(emailRegex);

}
