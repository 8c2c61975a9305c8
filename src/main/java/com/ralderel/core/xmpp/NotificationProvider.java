package com.ralderel.core.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the &lt;notification xmlns="hosmartpn:iq:notification"&gt; child of
 * an incoming IQ into a {@link NotificationPacket}.
 */
final class NotificationProvider implements IQProvider {

	@Override
	public final IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationPacket packet = new NotificationPacket();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					packet.setNotificationId(parser.nextText());
				} else if ("appCode".equals(name)) {
					packet.setAppCode(parser.nextText());
				} else if ("command".equals(name)) {
					packet.setCommand(parser.nextText());
				} else if ("category".equals(name)) {
					packet.setCategory(parser.nextText());
				} else if ("title".equals(name)) {
					packet.setTitle(parser.nextText());
				} else if ("message".equals(name)) {
					packet.setMessage(parser.nextText());
				} else if ("extMsg".equals(name)) {
					packet.setExtMsg(parser.nextText());
				} else if ("deviceID".equals(name)) {
					packet.setDeviceId(parser.nextText());
				} else if ("tsupdate".equals(name)) {
					packet.setTsUpdate(parser.nextText());
				} else if ("tsvalid".equals(name)) {
					packet.setTsValid(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& "notification".equals(parser.getName())) {
				done = true;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
		}
		return packet;
	}
}
