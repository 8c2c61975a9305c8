package com.ralderel.core.trans;

import com.ralderel.core.http.HttpRequester;

/**
 * 建立HTTP請求物件. key為附加在服務地址之後的處理程式路徑.
 */
public final class HttpClientFactory {
	private HttpClientFactory() {
	}

	public static HttpRequester create(String type, String key) {
		return new TransMsgBuilder(key);
	}
}
