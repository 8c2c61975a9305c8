/*
 * Contract for a client that holds the app, session, user and device identity and posts named API
 * calls to a server.
 */
package com.ralderel.core.http;

import android.content.Context;

public interface HttpRequester {
	void setUserCode(String userCode);

	void init(Context context, String appCode, String deviceId);

	void setAppCode(String code);

	void setSessionId(String sessionId);

	void setSocketTimeout(Integer millis);

	void setConnectTimeout(Integer millis);

	String getNetworkType();

	HttpResult post(String serverUrl, String apiClass, String apiRun);
}
