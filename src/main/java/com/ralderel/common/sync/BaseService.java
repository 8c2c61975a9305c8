/*
 * Calls remote services through two HTTP requesters, one for the platform and one for the tenant.
 * Each side has a primary and a backup URL plus a current one. A call posts to the current URL; on
 * a null or non-200 result it posts once to the other URL, and if that returns 200 it makes it
 * current and saves it in config. resetPlatformUrl and resetTenantUrl bring back a saved URL only
 * if it is still one of the pair. Results become ServerResponse objects, and paged data is fetched
 * with getNextPartData, up to three tries per part. Subclasses supply logon.
 */
package com.ralderel.common.sync;

import android.content.Context;
import android.util.Log;

import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.http.HttpRequester;
import com.ralderel.core.http.HttpResult;
import com.ralderel.core.trans.HttpClientFactory;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;

public abstract class BaseService {
	protected boolean debugMode = false;
	protected String platformUrl;
	protected String backupPlatformUrl;
	protected String currentPlatformUrl;
	protected boolean urlSwitched;

	protected boolean loggedIn = false;
	protected String tenantUrl;
	protected String backupTenantUrl;
	protected String currentTenantUrl = "";
	protected String sessionId;

	protected String userToken;
	protected String username;
	protected Context appContext;

	protected HttpRequester tenantHttp;
	protected HttpRequester platformHttp;
	protected String filesPath;
	protected BaseGlobal globalState;
	/**
	 * The constructor's setUrls call makes this the starting platform primary; isDefaultUrl
	 * compares against the same literal.
	 */
	protected final String defaultUrl = "http://app.service.example:8100/";
	protected String logTag = "";
	
	public BaseService(BaseGlobal context) {
		globalState = context;
		appContext = globalState.getApplicationContext();
		// Device info is loaded before getDeviceCode is read for the requesters' init below.
		globalState.loadDeviceInfo(appContext);
		
		// The trailing slash lets callers append a file name directly.
		filesPath = appContext.getFilesDir().getAbsolutePath() + "/";
		logTag = globalState.getAppCode();
		platformHttp = HttpClientFactory.create("httppost", "");
		tenantHttp = HttpClientFactory.create("httppost", "");
		
		platformHttp.init(appContext, globalState.getAppCode(), globalState.getDeviceCode());
		tenantHttp.init(appContext, globalState.getAppCode(), globalState.getDeviceCode());
		// Empty strings, not nulls, so the isNullOrEmpty checks and the equals calls in the reset
		// methods work from the start.
		userToken = "";
		sessionId = "";
		username = "";
		tenantUrl = "";
		backupTenantUrl = "";
		setUrls(defaultUrl, "");
		
		Log.d(logTag, "BaseService Create");
	}
	
	/**
	 * Copies status into reserved, command into textKey and sendMsg into textValue, then clears
	 * the result. In debug mode statusText is appended to the body, and startTime/endTime carry
	 * the network and conversion times that BaseSyncData adds up.
	 */
	private ServerResponse toServerResponse(HttpResult result) {
		ServerResponse r = null;

		Long startTime = 0L;
		if (this.debugMode) {
			startTime = System.currentTimeMillis();
		}

		if (result.status == -1) {
			// 网络错误，返回原始数据
			r = new ServerResponse(result.body + (this.debugMode ? result.statusText : ""), (byte) 0);
		} else {
			r = new ServerResponse(result.body + (this.debugMode ? result.statusText : ""), (byte) 0);
		}
		
		r.reserved = result.status;
		r.textKey = result.command;
		r.textValue = result.sendMsg;

		result.clear();
		
		if (this.debugMode) {
			r.startTime = result.elapsedTime;
			r.endTime = System.currentTimeMillis() - startTime;
		}

		return r;
	}
	
	/**
	 * Sends {"getNextPartData":{"NextReqNo":"<nextReqNo>"}} with nextReqNo inserted unescaped. It
	 * tries up to three times and stops at the first reserved == 200. The last response is
	 * returned either way, so two failures and a success return the third response.
	 */
	private ServerResponse requestNextPart(String nextReqNo, boolean platform) {
		StringBuilder packageData = new StringBuilder();
		packageData.append("{");
		packageData.append("\"getNextPartData\":{\"NextReqNo\":\"").append(nextReqNo).append("\"}");
		packageData.append("}");

		int retryCount = 3;
		ServerResponse response = null;
		while (retryCount > 0) {

			String params = packageData.toString();
			if (platform) {
				response = this.callPlatformService("getNextPartData", params);
			} else {
				response = this.callTenantService("getNextPartData", params);
			}

			if (response.reserved != 200) {
				retryCount--;
			} else {
				break;
			}
		}

		return response;
	}
	
	/**
	 * Changes only the current URL; the primary/backup pair stays as it is.
	 */
	private void setPlatformUrl(String url) {
		currentPlatformUrl = url;
		Log.d(logTag, "PlatformUrl:" + currentPlatformUrl);
		platformHttp.setSessionId(currentPlatformUrl);
	}

	private void setTenantUrl(String url) {
		currentTenantUrl = url;
		Log.d(logTag, "TenantUrl:" + currentTenantUrl);
		tenantHttp.setSessionId(currentTenantUrl);
	}
	
	public abstract ServerResponse logon(String tenantId, String tenantUrl, String backupTenantUrl, String token, String password);
	
	public final String getNetworkType() {
		return platformHttp.getNetworkType();
	}
	
	/**
	 * Zero leaves the timeout unchanged. A positive value is multiplied by 1000 (2 becomes 2000),
	 * and a negative one passes through as is. Only the tenant requester is affected.
	 */
	public final void setTimeout(int minutes) {
		if (minutes == 0) {
			return;
		}

		int seconds = minutes > 0 ? minutes * 1000 : minutes;
		tenantHttp.setConnectTimeout(seconds);
	}
	
	/**
	 * The URL is normalized first, so "app.service.example:8100" also counts as the default.
	 */
	public static boolean isDefaultUrl(String url) {
		url = normalizeUrl(url);
		return "http://app.service.example:8100/".equalsIgnoreCase(url);
	}
	
	/**
	 * 同时设置默认地址和备用地址
	 * 
	 * @param url
	 * @param backupUrl
	 */
	public final void setUrls(String url, String backupUrl) {
		this.platformUrl = normalizeUrl(url);
		this.backupPlatformUrl = normalizeUrl(backupUrl);
		// The pair is replaced, so the switch flag starts over, and resetPlatformUrl may still
		// pick a saved URL that matches the new pair.
		this.urlSwitched = false;

		this.resetPlatformUrl();
	}

	public final boolean isUrlSwitched() {
		return urlSwitched;
	}
	
	public final void setToken(String token) {
		this.userToken = token;

		if (platformHttp != null) {
			platformHttp.setUserCode(this.userToken);
		}

		if (tenantHttp != null) {
			tenantHttp.setUserCode(this.userToken);
		}
	}

	/**
	 * 同时设置base和tenant的Urls
	 * 
	 * @param url
	 * @param backupUrl
	 */
	public final void setTenantUrls(String url, String backupUrl) {
		this.tenantUrl = normalizeUrl(url);
		this.backupTenantUrl = normalizeUrl(backupUrl);
		this.urlSwitched = false;

		// Changing tenant addresses clears the token on both requesters before both current URLs
		// are resolved again.
		this.setToken("");
		
		this.resetPlatformUrl();
		this.resetTenantUrl();
	}
	
	public void setUsername(String username) {
		// The config is written before the field, so the name is persisted as well as held in
		// memory.
		globalState.getConfig().setConfig("username", username);
		this.username = username;
	}
	
	/**
	 * 重置地址（注意，不会触发BaseService url地址处理逻辑）
	 * @param url
	 * @param backupurl
	 */
	public void setTenantUrlOnly(String url, String backupurl) {
		// Only backupurl is used, and it becomes the current tenant URL without going through
		// normalizeUrl.
		this.setTenantUrl(backupurl);
	}
	
	public final ServerResponse callTenantService(String serviceName,
			String requestData) {
		ServerResponse response = null;
		// A logged-in session with an empty token returns an error response at once, without any
		// request.
		if(this.loggedIn &&AppUtils.isNullOrEmpty(this.userToken)) {
			response = new ServerResponse("用户信息异常，请注销后重新登录！");
		} else {
			Long startTime = 0L;
			if (this.debugMode) {
				startTime = System.currentTimeMillis();
			}

			String operation = currentTenantUrl;
			try {
				Log.d(logTag, "cur Url:" + operation + "," + serviceName);
				HttpResult result = tenantHttp.post(operation, serviceName, requestData);

				// For getNextPartData, a network error (status -1) is retried once on the same URL
				// before failing over.
				if(result != null && result.status == -1 && "getNextPartData".equals(serviceName)) {
					Log.d(logTag, "getNextData tryagain");
					result = tenantHttp.post(operation, serviceName, requestData);
				}
				
				if(result == null || result.status != 200) {
					// The other URL is the backup when the current one is the primary, and the
					// primary otherwise. For example, if the backup is current and fails, the
					// primary is tried.
					String backUrl = operation.equals(this.tenantUrl) ? this.backupTenantUrl : this.tenantUrl;
					Log.d(logTag, "check NextUrl:" + backUrl);
					if (!AppUtils.isNullOrEmpty(backUrl)) {
						result = tenantHttp.post(backUrl, serviceName, requestData);
						if(result != null && result.status == 200) {
							// The URL is switched and saved only on a 200, so resetTenantUrl can
							// restore it later.
							this.setTenantUrl(backUrl);
							globalState.getConfig().setConfig("LastTenantAddr", backUrl);
						}
					}
				}
				
				
				if (this.debugMode) {
					result.elapsedTime = System.currentTimeMillis() - startTime;
				}

				response = toServerResponse(result);
			} catch (Exception e) {
				// Any exception, including a null result reaching toServerResponse, becomes a
				// generic failure response.
				response = new ServerResponse("调用服务失败！");
				e.printStackTrace();
			}
		}

		return response;
	}

	public final String getTenantUrl() {
		return currentTenantUrl;
	}

	public final ServerResponse callPlatformNext(String nextReqNo) {
		return requestNextPart(nextReqNo, true);
	}

	public final ServerResponse callPlatformService(String serviceName,
			String requestData) {
		ServerResponse response = null;
		// getSvrList is exempt from the token check, so it can still run while the token is empty.
		if(this.loggedIn && AppUtils.isNullOrEmpty(this.userToken) && !"getSvrList".equals(serviceName)) {
			response = new ServerResponse("用户信息异常，请注销后重新登录！");
		} else {
			Long startTime = 0L;
			if (this.debugMode) {
				startTime = System.currentTimeMillis();
			}
			
			// Holds the failover exception's message so it can be logged if the call fails
			// overall.
			String t = "";
			
			try {
				String operation = currentPlatformUrl;
				HttpResult result = platformHttp.post(operation, serviceName,	requestData);
				
				if(result == null || result.status != 200) {
					String backUrl = operation.equals(this.platformUrl) ? this.backupPlatformUrl : this.platformUrl;
					if (!AppUtils.isNullOrEmpty(backUrl)) {
						// A failure in the failover post is caught here, so the result from the
						// first post is kept and handled below.
						try {
							result = platformHttp.post(backUrl, serviceName, requestData);
							if (result != null && result.status == 200) {
								this.setPlatformUrl(backUrl);
								globalState.getConfig().setConfig("LastPlatformUrl", backUrl);
							}
			                
			            } catch (Exception e1) {
			            	e1.printStackTrace();
			            	t = e1.getMessage();
			            }
					}
				}
				
				if (this.debugMode) {
					result.elapsedTime = System.currentTimeMillis() - startTime;
				}

				// A null result becomes a generic failure response instead of going to
				// toServerResponse.
				if (result != null) {
					response = toServerResponse(result);
				} else {
					Log.d(logTag, t);
					response = new ServerResponse("调用服务失败！");
				}
			} catch (Exception e) {
				Log.d(logTag, t);
				response = new ServerResponse("调用服务失败！");
				e.printStackTrace();
			}
		}
		return response;
	}
	
	public final String getFilesPath() {
		return filesPath;
	}

	/**
	 * Fetches the next tenant part through requestNextPart, on the caller's thread.
	 */
	public final ServerResponse requestNextPartAsync(String nextReqNo) {
		return requestNextPart(nextReqNo, false);
	}
	
	public final String getSessionId() {
		return sessionId;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Drops the references to the context and the requesters before the object is collected.
		globalState = null;
		appContext = null;
		
		platformHttp = null;
		tenantHttp = null;
		
		Log.d(logTag, "BaseService finalize");
		super.finalize();
	}
	
	public final String getToken() {
		return userToken;
	}

	public final String getUsername() {
		return username;
	}
	
	public final String getPlatformUrl() {
		return this.currentPlatformUrl;
	}
	
	protected static String normalizeUrl(String url) {
		if (AppUtils.isNullOrEmpty(url)) {
			url = "";
		} else {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			if (!url.endsWith("/")) {
				url = url + "/";
			}
		}
		return url;
	}

	protected final void resetPlatformUrl() {
		String url = globalState.getConfig().getConfigValue("LastPlatformUrl");
		// && binds tighter than ||, so the primary is used when nothing is saved or the saved URL
		// is neither primary nor backup. A saved URL equal to the backup is kept.
		url = AppUtils.isNullOrEmpty(url)
				|| !this.platformUrl.equals(url)
				&& !this.backupPlatformUrl.equals(url) ? this.platformUrl : url;

		this.setPlatformUrl(url);
	}

	protected final void resetTenantUrl() {
		String url = globalState.getConfig().getConfigValue("LastTenantAddr");
		Log.d(logTag,  "LastTenantUrl:" + url);
		// Same rule as resetPlatformUrl, using the tenant pair and the LastTenantAddr key.
		url = AppUtils.isNullOrEmpty(url)
				|| !this.tenantUrl.equals(url)
				&& !this.backupTenantUrl.equals(url) ? this.tenantUrl : url;

		this.setTenantUrl(url);
	}
}
