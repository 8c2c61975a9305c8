package com.ralderel.common.util;

import android.util.Xml;

import com.ralderel.common.config.RecordSource;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the elements named recordTag from an XML text and hands each of them, with its
 * attributes, to the RecordSource. Other elements are skipped.
 */
public final class XmlConfigParser {
	private final String recordTag;
	private final RecordSource source;

	public XmlConfigParser(String recordTag, RecordSource source) {
		this.recordTag = recordTag;
		this.source = source;
	}

	public final void parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		source.startDocument();
		Object record = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && recordTag.equals(parser.getName())) {
				record = source.newRecord();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					source.setAttribute(record, parser.getAttributeName(i), parser.getAttributeValue(i));
				}
			} else if (event == XmlPullParser.END_TAG && recordTag.equals(parser.getName())) {
				source.completeRecord(record);
				record = null;
			}
			event = parser.next();
		}
		source.endDocument();
	}
}
