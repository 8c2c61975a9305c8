package com.ralderel.core.http;

/**
 * 一次HTTP請求的原始結果. status為-1時表示網絡錯誤, body為給用戶看的提示, statusText為錯誤詳情.
 */
public final class HttpResult {
	public int status;
	public String body;
	public String statusText;
	public String command;
	public String sendMsg;
	public long elapsedTime;

	public HttpResult(int status, String body) {
		this.status = status;
		this.body = body;
		this.statusText = "";
	}

	public HttpResult(String body, String detail) {
		this(-1, body);
		this.statusText = detail;
	}

	public final void clear() {
		body = null;
		statusText = null;
		command = null;
		sendMsg = null;
	}
}
