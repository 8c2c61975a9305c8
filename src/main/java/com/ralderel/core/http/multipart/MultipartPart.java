package com.ralderel.core.http.multipart;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart請求中的一個部分.
 */
public abstract class MultipartPart {
	protected final String name;

	protected MultipartPart(String name) {
		this.name = name;
	}

	abstract void addTo(MultipartEntityBuilder builder);
}
