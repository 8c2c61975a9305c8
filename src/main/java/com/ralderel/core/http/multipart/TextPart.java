package com.ralderel.core.http.multipart;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart請求中的文字欄位.
 */
public final class TextPart extends MultipartPart {
	private final String value;
	private final String charset;

	public TextPart(String name, String value, String charset) {
		super(name);
		this.value = value == null ? "" : value;
		this.charset = charset;
	}

	@Override
	void addTo(MultipartEntityBuilder builder) {
		builder.addTextBody(name, value, ContentType.create("text/plain", Charset.forName(charset)));
	}
}
