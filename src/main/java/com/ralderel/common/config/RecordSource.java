package com.ralderel.common.config;

/**
 * Receives the records of a parsed config document: one newRecord per record element, then its
 * attributes, then completeRecord.
 */
public interface RecordSource {
	void startDocument();

	Object newRecord();

	void setAttribute(Object record, String name, String value);

	Object completeRecord(Object record);

	void endDocument();
}
