package com.ralderel.core.trans;

import com.ralderel.core.http.HttpPoster;
import com.ralderel.core.http.HttpRequester;
import com.ralderel.core.http.HttpResult;

public final class TransMsgBuilder extends HttpPoster implements HttpRequester {

	private String prefix;
	private String fullKey;
	private String sessionKey;

	public TransMsgBuilder(String sessionKey) {
		this.sessionKey = sessionKey;
		this.acceptGzip = true;
		this.jsonBody = true;
	}
 
	@Override
	public final HttpResult post(String url, String data, String dataFile) {
		return super.post((url)+sessionKey, "TransMsgData", data, dataFile, "UTF-8");
	}

	@Override
	public final void setConnectTimeout(Integer connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	@Override
	public final void setSocketTimeout(Integer socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	@Override
	public final void setSessionId(String sessionId) {
		this.prefix = sessionId;
		this.fullKey = this.prefix + this.sessionKey;
	}

	@Override
	public final void setAppCode(String appCode) {
		this.sessionKey = appCode;
		this.fullKey = this.prefix + this.sessionKey; 
	}
	
}
