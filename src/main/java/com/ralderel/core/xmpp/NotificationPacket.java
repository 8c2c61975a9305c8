package com.ralderel.core.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class NotificationPacket extends IQ {
	
	private String notificationId;
	private String deviceId;
	private String appCode;
	private String command;
	private String category;
	private String title;
	private String message;
	private String extMsg;
	private String tsUpdate;
	private String tsValid;
	private boolean suppressed;
	
	public NotificationPacket() {
	}
	
	public NotificationPacket(String to) {
		this.setTo(to);
	}

	private static String escapeXml(String xmlString){
		return xmlString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	@Override
	public final String getChildElementXML() {
		if (suppressed) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<notification xmlns=\"hosmartpn:iq:notification\">");
		if (notificationId != null) {
			builder.append("<id>").append(notificationId).append("</id>");
		}
		if (appCode != null) {
			builder.append("<appCode>").append(appCode).append("</appCode>");
		}
		if (command != null) {
			builder.append("<command>").append(command).append("</command>");
		}
		if (category != null) {
			builder.append("<category>").append(category).append("</category>");
		}
		if (title != null) {
			builder.append("<title>").append(escapeXml(title)).append("</title>");
		}
		if (message != null) {
			builder.append("<message>").append(escapeXml(message)).append("</message>");
		}
		if (extMsg != null) {
			builder.append("<extMsg>").append(escapeXml(extMsg)).append("</extMsg>");
		}
		if (deviceId != null) {
			builder.append("<deviceID>").append(escapeXml(deviceId)).append( "</deviceID>");
		}
		if (!TextUtils.isEmpty(this.tsUpdate)) {
			builder.append("<tsupdate>").append(tsUpdate).append( "</tsupdate>");
		}
        if (!TextUtils.isEmpty(this.tsValid)) {
        	builder.append("<tsvalid>").append(tsValid).append( "</tsvalid>");
        }
        builder.append("</notification> ");
		return builder.toString();
	}
	
	public final void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	
	public final String getNotificationId() {
		return notificationId;
	}
	
	public final void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public final String getCommand() {
		return command;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void suppress() {
		this.suppressed = true;
	}
	
	public final void setMessage(String message){
		this.message = message;
	}
	
	/**
	 * Swaps the packet's addresses so it can be sent back to its sender.
	 */
	public final void reset() {
		String lToString = this.getFrom();
		this.setFrom(this.getTo());
		this.setTo(lToString);
	}
	
	public final void setCommand(String command) {
		this.command = command;
	}
	
	public final void setCategory(String category) {
		this.category = category;
	}
	
	public final void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}
	
	public final void setTsUpdate(String tsUpdate) {
		this.tsUpdate = tsUpdate;
	}

	public final void setTsValid(String tsValid) {
		this.tsValid = tsValid;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}
