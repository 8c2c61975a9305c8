package com.ralderel.core.util;

/**
 * Utility class for BASE64 encoding à la MIME.
 */
public final class Base64
{
  /**
   * Encodes the given string byte by byte as BASE64 and returns the encoded
   * string.
   * 
   * @param str the string to encode
   * @return the encoded BASE64 string
   */
	public static String encodeString(String str) {
		// Uses the platform default charset. decodeString does the same.
		byte[] inData = str.getBytes();
		return new String(encodeBlock(inData, 0, inData.length));
	}

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Encodes the given data array byte by byte as BASE64 and returns the
	 * encoded string, one line separator after each 57 input bytes.
	 * 
	 * @param inData
	 *            the data to encode
	 * @return the encoded BASE64 string
	 */
	public static String encode(byte[] inData) {
		String lineSeparator = LINE_SEPARATOR;
		// 57 input bytes give 76 output characters per line, and every line, including the last,
		// ends with the separator. Example: 100 bytes give 2 lines, 136 characters plus 2
		// separators.
		int lineCount = (inData.length + 57 - 1) / 57;
		int outputLength = lineCount * lineSeparator.length()
				+ ((inData.length + 2) / 3) * 4;
		StringBuilder outDataBuffer = new StringBuilder(outputLength);
		for (int index = 0; index < inData.length; index += 57) {
			int lineLength = Math.min(inData.length - index, 57);
			outDataBuffer.append(encodeBlock(inData, index + 0, lineLength));
			outDataBuffer.append(lineSeparator);
		}
		return outDataBuffer.toString();

	}

	/**
	 * Encodes the given block.
	 * 
	 * @param inData
	 *            the data to encode
	 * @param offset
	 *            the offset inside the data array
	 * @param length
	 *            the length of the block to encode
	 * @return the encoded BASE64 string for <code>inData</code>
	 */
	private static char[] encodeBlock(byte[] inData, int offset, int length) {
		// Counts the characters that carry data, without padding. Example: 4 bytes give 6 of 8, so
		// the last 2 are '='. 5 bytes give 7 of 8, so the last 1 is '='.
		int numberOfEncodedChars = (length * 4 + 2) / 3;
		char[] outDataChars = new char[(length + 2) / 3 * 4];
		int outPos = 0;
		int endPos = offset + length;
		int nextPos = offset;
		while (nextPos < endPos) {
			int val1 = inData[nextPos++] & 0xff;
			// Bytes past the block end count as 0. Their output positions become '='.
			int val2 = nextPos < endPos ? inData[nextPos++] & 0xff : 0;
			int val3 = nextPos < endPos ? inData[nextPos++] & 0xff : 0;
			int outInt1 = val1 >>> 2;
			int outInt2 = ((val1 & 3) << 4) | (val2 >>> 4);
			int outInt3 = ((val2 & 15) << 2) | (val3 >>> 6);
			int outInt4 = val3 & 63;
			outDataChars[outPos++] = ALPHABET[outInt1];
			outDataChars[outPos++] = ALPHABET[outInt2];
			outDataChars[outPos] = outPos < numberOfEncodedChars ? ALPHABET[outInt3]
					: '=';
			outPos++;
			outDataChars[outPos] = outPos < numberOfEncodedChars ? ALPHABET[outInt4]
					: '=';
			outPos++;
		}
		return outDataChars;
	}

  /**
   * Decodes a BASE64 string and returns a string.
   * 
   * @param str the BASE64 string to decode
   * @return the string
   */
	public static String decodeString(String str) {
		byte[] res = decode(str);
		return new String(res);
	}

	/**
	 * Decodes a BASE64 string and returns the byte for the resulting data
	 * array.
	 * 
	 * @param base64Str
	 *            the data to decode
	 * @return the decoded data bytes
	 */
	public static byte[] decode(String base64Str) {
		int offset = 0;
		char[] inData = base64Str.toCharArray();
		int inDataLength = inData.length;
		// Input must contain no line separators or whitespace. These count toward the length and
		// are not in the table.
		if (inDataLength % 4 != 0) {
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}
		// Strips trailing padding. Example: "QUI=" leaves 3 characters, so outLength is 9 / 4 = 2
		// bytes. An empty string gives an empty array.
		while (inDataLength > 0 && inData[offset + inDataLength - 1] == '=') {
			inDataLength--;
		}
		int outLength = (inDataLength * 3) / 4;
		byte[] outData = new byte[outLength];
		int inPos = offset;
		int inEnd = offset + inDataLength;
		int outPos = 0;
		while (inPos < inEnd) {
			char ch = inData[inPos++];
			int ch2 = inData[inPos++];
			// Missing characters of the last group count as 'A', which has value 0.
			int ch3 = inPos < inEnd ? inData[inPos++] : 'A';
			int ch4 = inPos < inEnd ? inData[inPos++] : 'A';
			// A character above 127 would index past DECODE_TABLE.
			if (ch > 127 || ch2 > 127 || ch3 > 127 || ch4 > 127) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}
			int c1 = DECODE_TABLE[ch];
			int c2 = DECODE_TABLE[ch2];
			int c3 = DECODE_TABLE[ch3];
			int c4 = DECODE_TABLE[ch4];
			if (c1 < 0 || c2 < 0 || c3 < 0 || c4 < 0) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}
			int o1 = c1 << 2 | c2 >>> 4;
			int o2 = (c2 & 15) << 4 | c3 >>> 2;
			int o3 = (c3 & 3) << 6 | c4;
			outData[outPos++] = (byte) o1;
			// Bytes are written only up to outLength, so a padded group yields 1 or 2 bytes.
			if (outPos < outLength) {
				outData[outPos++] = (byte) o2;
			}
			if (outPos < outLength) {
				outData[outPos++] = (byte) o3;
			}
		}
		return outData;
	}
  /**
   * The character array containing the alphabet we are using.
   */
  private static char[] ALPHABET = new char[64];
  /**
   * The lookup table mapping characters to their alphabet index.
   */
  private static byte[] DECODE_TABLE = new byte[128];

  /**
   * Initializes the converter.
   */
	static {
		int index = 0;
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			ALPHABET[index++] = ch;
		}
		for (char ch = 'a'; ch <= 'z'; ch++) {
			ALPHABET[index++] = ch;
		}
		for (char ch = '0'; ch <= '9'; ch++) {
			ALPHABET[index++] = ch;
		}
		ALPHABET[index++] = '+';
		ALPHABET[index] = '/';
		// Every character outside the alphabet maps to -1, including '='. That makes '=' inside
		// the data illegal.
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		}
	}
}
