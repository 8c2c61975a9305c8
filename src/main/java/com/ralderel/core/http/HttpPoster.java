/*
 * Sends one API call as an HTTP POST and wraps the outcome in an HttpResult, never throwing to the
 * caller. init must run first, because getNetworkType reads the stored Context, and post uses that
 * network type to decide whether to route through a carrier proxy. Each post builds a fresh
 * client, sends either a JSON body (gzipped above 200 bytes) or a form body carrying the session,
 * device, app and user codes, and shuts the client down in finally. sessionId is shared state: a
 * 200 response with a Set-Cookie header replaces it, and setUserCode clears it when the user code
 * is emptied.
 */
package com.ralderel.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralderel.core.util.AppSettings;
import com.ralderel.core.util.CompressType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.VersionInfo;

public class HttpPoster {
	/**
	 * These start as empty strings, so a post made before init or login sends empty values rather
	 * than the text "null".
	 */
	protected String appCode = "";
	protected String sessionId = "";
	protected String userCode = "";
	protected String deviceId = "";
	/**
	 * Both are in milliseconds (30 s each) and are copied into the client params on every post, as
	 * the connect timeout and the socket read timeout.
	 */
	protected Integer connectTimeout = 30 * 1000;
	protected Integer socketTimeout = 30 * 1000;
	/**
	 * Only adds the Accept-Encoding request header; how the response is decoded depends on the
	 * response's own Content-Encoding header.
	 */
	protected boolean acceptGzip = false;
	/**
	 * Chooses between the hand-built JSON body and the URL-encoded form body in post.
	 */
	protected boolean jsonBody = false;
	private AppSettings settings = AppSettings.getInstance();
	private Context context;

	/**
	 * Lines are joined with no separator, so the newlines of the decoded text are dropped; an
	 * IOException mid-read returns whatever was read up to that point.
	 */
	private static String readStream(InputStream inputStream) {
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream), 8192);

		StringBuffer buffer = new StringBuffer();
		try {
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

	/**
	 * Must be called before post, otherwise the null context makes getNetworkType return null and
	 * post runs with no proxy.
	 */
	public final void init(Context ctx, String code, String devId) {
		context = ctx;
		appCode = code;
		deviceId = devId;
	}

	/**
	 * Emptying the user code also drops the session so the next call carries no SID; passing null
	 * does not clear it, since "".equals(null) is false.
	 */
	public final void setUserCode(String code) {
		userCode = code;
		if ("".equals(userCode)) {
			sessionId = "";
		}
	}

	/**
	 * outputEncoding is used only to decode an uncompressed 200 response body.
	 */
	public final HttpResult post(String serverUrl, String apiClass,
			String apiRun, String paramStr, String outputEncoding) {
		String wapType = getNetworkType();
		// "unknow" matches none of the proxy prefixes below, so the request goes out directly.
		if (wapType == null) {
			wapType = "unknow";
		}

		Log.d("HttpPost", "CallPost WapType = " + wapType);

		HttpPost httpost = new HttpPost(serverUrl);
		DefaultHttpClient httpclient;

		if (serverUrl.toLowerCase(Locale.getDefault()).startsWith("https://")) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,
					HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, false);
			VersionInfo vi = VersionInfo.loadVersionInfo(
					"org.apache.http.client", getClass().getClassLoader());
			String release = vi != null ? vi.getRelease() : VersionInfo.UNAVAILABLE;
			HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/"
					+ release + " (java 1.4)");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
					443));
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			// Every call owns its own connection manager, which finally shuts down, so no pooled
			// connection outlives the call.
			httpclient = new DefaultHttpClient(cm, params);
		} else {
			httpclient = new DefaultHttpClient();
		}

		// Up to three retries, but the false flag stops a request that was already sent from being
		// retried.
		httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3,
				false));

		try {
			httpost.setHeader("Accept", "application/xjson");

			if (acceptGzip) {
				httpost.setHeader("Accept-Encoding", "gzip");
			}

			if (jsonBody) {
				// paramStr is inserted as a raw JSON value, so it must already be valid JSON; the
				// other fields are placed between quotes exactly as given.
				StringBuilder jo = new StringBuilder("{");
				jo.append("\"sid\":\"").append(sessionId).append("\"");
				jo.append(",\"devID\":\"").append(deviceId).append("\"");
				jo.append(",\"appCode\":\"").append(appCode).append("\"");
				jo.append(",\"userCode\":\"").append(userCode).append("\"");
				jo.append(",\"method\":\"").append(apiClass).append("\"");
				jo.append(",\"command\":\"").append(apiRun).append("\"");
				jo.append(",\"sendMsg\":").append(paramStr);
				jo.append("}");
				byte[] b = jo.toString().getBytes(HTTP.UTF_8);

				httpost.setHeader("Content-Type", "application/xjson");
				// Only bodies over 200 UTF-8 bytes are compressed: a 150-byte body goes as is, a
				// 300-byte one is gzipped and flagged with Content-Encoding. compressType is fixed
				// to GZip, so the GZIPOutputStream branch is the one taken.
				if (b.length > 200) {
					httpost.setHeader("Content-Encoding", "gzip");
					CompressType compressType = CompressType.GZip;
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DeflaterOutputStream zipOut;
					if (compressType == CompressType.BZip2) {
						zipOut = new ZipOutputStream(byteOut);
					} else if (compressType == CompressType.GZip) {
						zipOut = new GZIPOutputStream(byteOut);
					} else if (compressType == CompressType.Zip) {
						zipOut = new ZipOutputStream(byteOut);
					} else {
						zipOut = new GZIPOutputStream(byteOut);
					}
					zipOut.write(b);
					// Finishing writes the remaining deflated data and the gzip trailer; it has to
					// happen before toByteArray or the body would be cut short.
					zipOut.finish();
					zipOut.close();
					b = byteOut.toByteArray();
					zipOut.close();
				}

				HttpEntity he = new ByteArrayEntity(b);
				httpost.setEntity(he);
			} else {
				// Same seven fields as the JSON body, sent URL-encoded as UTF-8.
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("sid", sessionId));
				nvps.add(new BasicNameValuePair("devID", deviceId));
				nvps.add(new BasicNameValuePair("appCode", appCode));
				nvps.add(new BasicNameValuePair("userCode", userCode));
				nvps.add(new BasicNameValuePair("method", apiClass));
				nvps.add(new BasicNameValuePair("command", apiRun));
				nvps.add(new BasicNameValuePair("sendMsg", paramStr));
				httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}

			// Set on the client's params after the client is built but before execute, so they
			// apply to this request.
			HttpParams param2 = httpclient.getParams();
			param2.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			param2.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
			param2.setParameter(CoreConnectionPNames.TCP_NODELAY, true);

			// Mobile APN names arrive lowercased from getNetworkType, so an APN reported as
			// "CMWAP" matches here and the request is routed through a fixed carrier proxy on port
			// 80.
			if (wapType != null && (wapType.startsWith("cmwap")
					|| wapType.startsWith("uniwap") || wapType.startsWith("3gwap"))) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				param2.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			} else if (wapType != null && (wapType.startsWith("ctwap") || wapType.startsWith("wap"))) {
				HttpHost proxy = new HttpHost("10.0.0.200", 80);
				param2.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse res = httpclient.execute(httpost);
			StatusLine status = res.getStatusLine();
			String results;
			int statusCode = status.getStatusCode();
			String msg;
			// Only a 200 response reads the body and updates the session.
			if (statusCode == 200) {
				Header setCookie = res.getFirstHeader("Set-Cookie");
				if (setCookie != null) {
					// Only the first Set-Cookie header is examined, and if it has no SID element
					// the session is cleared rather than kept.
					sessionId = "";
					HeaderElement[] ele = setCookie.getElements();
					for (int i = 0; i < ele.length; i++) {
						if ("SID".equals(ele[i].getName())) {
							sessionId = ele[i].getValue();
							break;
						}
					}
				}

				Header ce = res.getFirstHeader("Content-Encoding");
				// Decoding follows the response header, so a gzipped reply is unpacked even when
				// acceptGzip was false.
				if (ce != null && ce.getValue().equalsIgnoreCase("gzip")) {
					InputStream instream = res.getEntity().getContent();
					results = readStream(new GZIPInputStream(instream));
				} else {
					results = EntityUtils.toString(res.getEntity(), outputEncoding);
				}
				msg = "";
			} else if (statusCode == 404) {
				results = "找不到请求的服务，请联系管理员。";
				msg = "";
			} else if (statusCode == 503) {
				results = "服务不可用，请联系管理员。";
				msg = "";
			} else {
				// Other statuses produce a localized message with the code in parentheses plus a
				// description chosen below, while statusText holds code and reason phrase, e.g.
				// "500:Internal Server Error".
				StringBuilder sb = new StringBuilder("请求服务失败！\n(");
				sb.append(statusCode).append(")");

				String name;
				switch (statusCode) {
				case 100:
					name = "请求者应当继续提出请求。 服务器返回此代码表示已收到请求的第一部分，正在等待其余部分。";
					break;
				case 101:
					name = "请求者已要求服务器切换协议，服务器已确认并准备切换。";
					break;
				case 200:
					name = "服务器成功返回网页";
					break;
				case 201:
					name = "已创建";
					break;
				case 202:
					name = "已接受";
					break;
				case 203:
					name = "非授权信息";
					break;
				case 204:
					name = "无内容";
					break;
				case 205:
					name = "重置内容";
					break;
				case 206:
					name = "部分内容";
					break;
				case 300:
					name = "多种选择";
					break;
				case 301:
					name = "永久移动";
					break;
				case 302:
					name = "临时移动";
					break;
				case 303:
					name = "查看其他位置";
					break;
				case 304:
					name = "没有修改";
					break;
				case 305:
					name = "使用代理";
					break;
				case 307:
					name = "使用代理";
					break;
				case 400:
					name = "错误请求";
					break;
				case 401:
					name = "未授权的访问.";
					break;
				case 403:
					name = "服务器拒绝请求。";
					break;
				case 404:
					name = "请求的网页不存在";
					break;
				case 405:
					name = "禁用请求中指定的方法";
					break;
				case 406:
					name = "无法使用请求的内容特性响应请求的网页";
					break;
				case 407:
					name = "需要代理授权";
					break;
				case 408:
					name = "服务器等候请求时发生超时。";
					break;
				case 409:
					name = "服务器在完成请求时发生冲突。";
					break;
				case 410:
					name = "请求的资源已永久删除";
					break;
				case 411:
					name = "服务器不接受不含有效内容长度标头字段的请求.";
					break;
				case 412:
					name = "服务器未满足请求者在请求中设置的其中一个前提条件。";
					break;
				case 413:
					name = "服务器无法处理请求，因为请求实体过大，超出服务器的处理能力。";
					break;
				case 414:
					name = "请求的 URI 过长，服务器无法处理。";
					break;
				case 415:
					name = "不支持的媒体类型";
					break;
				case 416:
					name = "请求范围不符合要求";
					break;
				case 417:
					name = "未满足期望值";
					break;
				case 500:
					name = "服务器内部错误";
					break;
				case 501:
					name = "服务器不具备完成请求的功能。";
					break;
				case 502:
					name = "错误网关";
					break;
				case 503:
					name = "服务不可用";
					break;
				case 504:
					name = "网关超时";
					break;
				case 505:
					name = "HTTP 版本不受支持";
					break;
				// Any status not listed, such as 418, falls back to a generic link-error message.
				default:
					name = "网络链接错误";
					break;
				}
				results = sb.append(name).append(" \n").toString();
				msg = statusCode + ":" + status.getReasonPhrase();
			}
			HttpResult hr = new HttpResult(statusCode, results);
			hr.statusText = msg;
			// The command and payload are echoed back so the caller can tell which call this
			// result belongs to.
			hr.command = apiRun;
			hr.sendMsg = paramStr;
			return hr;
		} catch (ConnectException e) {
			httpost.abort();
			e.printStackTrace();
			Log.d("HttpPost", "HttpPost " + e.getMessage());

			// On a refused connection the message is prefixed with "wifi" only when on Wi-Fi;
			// every other network type is dropped from the text.
			wapType = ("wifi".equals(wapType)) ? "wifi" : "";
			String r = wapType + "网络不给力,请稍后再试!\n";
			HttpResult hr = new HttpResult(r, e.getMessage());
			hr.command = apiRun;
			hr.sendMsg = paramStr;
			return hr;
		} catch (SocketTimeoutException e) {
			httpost.abort();
			e.printStackTrace();
			Log.d("HttpPost", "HttpPost " + e.getMessage());

			String r = "读取数据超时,请稍后再试!\n";
			HttpResult hr = new HttpResult(r, "请联系管理员");
			hr.command = apiRun;
			hr.sendMsg = paramStr;
			return hr;
		} catch (Exception e) {
			httpost.abort();
			e.printStackTrace();
			Log.d("HttpPost", "HttpPost " + e.getMessage());

			String r = "网络异常，请稍后再试!\n";
			HttpResult hr = new HttpResult(r, e.getMessage());
			hr.command = apiRun;
			hr.sendMsg = paramStr;
			return hr;
		} finally {
			// Runs on every path, after the response body has already been read into results.
			shutdownClient(httpclient);
		}
	}

	private static void shutdownClient(HttpClient httpclient) {
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns null when there is no context, no connectivity service, no available active network,
	 * or any exception (including a mobile network whose extra info is null); "wifi" for Wi-Fi;
	 * the lowercased APN extra info for mobile; otherwise the type name as reported.
	 */
	public final String getNetworkType() {
		String wapType = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return wapType;
			}

			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isAvailable()) {
				return wapType;
			}

			wapType = networkinfo.getTypeName();

			if ("wifi".equalsIgnoreCase(wapType)) {
				wapType = "wifi";
			} else if ("mobile".equalsIgnoreCase(wapType)) {
				wapType = networkinfo.getExtraInfo().toLowerCase(Locale.getDefault());
			}
		} catch (Exception ex) {
			wapType = null;
		}

		return wapType;
	}
}
