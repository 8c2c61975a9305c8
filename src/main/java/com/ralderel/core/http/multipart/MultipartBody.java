package com.ralderel.core.http.multipart;

import java.nio.charset.Charset;

import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 由多個MultipartPart組成的HTTP請求內容.
 */
public final class MultipartBody extends HttpEntityWrapper {
	public MultipartBody(MultipartPart[] parts) {
		super(build(parts));
	}

	private static org.apache.http.HttpEntity build(MultipartPart[] parts) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
		for (MultipartPart part : parts) {
			part.addTo(builder);
		}
		return builder.build();
	}
}
