/*
 * Sends one file as a multipart POST on a worker thread and reports through the owner's handler: 0
 * at the start, 2 on success and -1 with an exception otherwise. The form carries the remote
 * folder, the file name and fixed part fields along with the file itself, and the server's reply
 * decides success.
 */
package com.ralderel.core.transfer;

import android.os.Message;
import android.util.Log;

import com.ralderel.core.http.multipart.FilePart;
import com.ralderel.core.http.multipart.MultipartBody;
import com.ralderel.core.http.multipart.MultipartPart;
import com.ralderel.core.http.multipart.TextPart;
import com.ralderel.core.util.AppUtils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class UploadTask implements Runnable {
	final FileUploader owner;
	final String url;
	final String remote;
	final String filePath;
	final String fileName;

	UploadTask(FileUploader owner, String filePath, String url, String remote, String fileName) {
		this.owner = owner;
		this.filePath = filePath;
		this.url = url;
		this.remote = remote;
		this.fileName = fileName;
	}

	public final void run() {
		try {
			// 0-开始上传
			Message msg = owner.handler.obtainMessage(0);
			owner.handler.sendMessage(msg);
			
			File file = new File(this.filePath);
			@SuppressWarnings("deprecation")
			// 创建一个Http客户端，用来发送请求和接收响应
			HttpClient client = new DefaultHttpClient();
			// 创建一个Post请求，用来提交数据到服务器上
			HttpPost post2 = new HttpPost(this.url);

			// 设置文件在服务器上存储的路径
			String temp= this.remote;
			// A non-empty remote folder gets a trailing slash, so "docs" becomes "docs/". A null
			// or "" value passes through, and the result is written back to the owner.
			if (temp != null && !"".equals(temp) && !temp.endsWith("/")){
				temp += "/";
			}
			owner.remotePath = temp;

			// 设置存储在服务器上的文件名称
			String fileName = this.fileName;
			// A null or empty name falls back to the local file's name.
			if (fileName == null || "".equals(fileName)) {
				fileName = file.getName();
			}
			
			// 为HttpPost设置实体，也就是消息包体，并为其添加多个MultipartPart，不论是文本消息还是文件实体都可以
			MultipartPart [] parts = new MultipartPart[] { 
				new TextPart("path", temp, "utf-8"),
				new TextPart("file", fileName, "utf-8"),
				new TextPart("partCount", "1", "utf-8"),
				new TextPart("partNumber", "1", "utf-8"),
				new TextPart("retType", "1", "utf-8"),
				new FilePart("filestream", file)
			};
			post2.setEntity(new MultipartBody(parts));
			// Both limits below are in milliseconds, 30 seconds each; a timeout throws and ends in
			// the catch below as an error.
			HttpParams httpParameters = client.getParams();
			// 设置连接超时和 Socket 超时，以上设置的值都是以毫秒为单位的
			httpParameters.setParameter("http.connection.timeout", 30000);
			httpParameters.setParameter("http.socket.timeout", 30000);
			
			HttpResponse response = client.execute(post2);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity he = response.getEntity();
				String res = EntityUtils.toString(he, "UTF-8");
				// 返回内容不是可解析的JSON时按成功（1）处理
				int code = 1;
				// An empty body, or one that is not a JSON object, counts as success with the raw
				// text as its message. For a JSON object, Ret decides the outcome and Msg becomes
				// the message. {"Ret":0,"Msg":"denied"} gives the error "denied", and a missing
				// Ret reads as 0, which is also an error.
				if (!AppUtils.isNullOrEmpty(res)) {
					res = res.trim();
					if (res.startsWith("{") && res.endsWith("}")) {
						try {
							// A malformed object leaves code at 1 and res as the trimmed text.
							JSONObject json = new JSONObject(res);
							code = json.optInt("Ret");
							res = json.optString("Msg");
						} catch(Exception e) {
						}
					}
				}
				if (code == 1) {
					// 2-上传完成
					msg = owner.handler.obtainMessage(2, 1, 0, res);
					owner.handler.sendMessage(msg);
				} else {
					// -1-上传出错
					msg = owner.handler.obtainMessage(-1, new Exception(res));
					owner.handler.sendMessage(msg);
				}
			} else {
				// Any status but 200 yields this fixed message, and the response body is not read.
				msg = owner.handler.obtainMessage(-1, new Exception("上传文件失败！"));
				owner.handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			// 向消息队列中发送上传异常消息（error）
			Message msg = owner.handler.obtainMessage(-1, e);
			owner.handler.sendMessage(msg);

			Log.e("UploadManager", "Upload Error " + e.toString());
		}
	}
}
