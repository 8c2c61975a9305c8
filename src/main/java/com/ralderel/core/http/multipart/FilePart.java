package com.ralderel.core.http.multipart;

import java.io.File;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart請求中的檔案欄位.
 */
public final class FilePart extends MultipartPart {
	private final File file;

	public FilePart(String name, File file) {
		super(name);
		this.file = file;
	}

	@Override
	void addTo(MultipartEntityBuilder builder) {
		builder.addBinaryBody(name, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
	}
}
