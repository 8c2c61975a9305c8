package com.ralderel.core.response;

/**
 * 程式內部消息匯流排上傳遞的消息: type為消息類別, handlerId為接收者, data為內容.
 */
public final class BusMessage {
	public int type;
	public String handlerId;
	public String data;

	public BusMessage(int type, String handlerId, String data) {
		this.type = type;
		this.handlerId = handlerId;
		this.data = data;
	}
}
