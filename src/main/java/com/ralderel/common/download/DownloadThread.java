/*
 * Downloads one block of a file into a shared RandomAccessFile and reports progress to the owning
 * DownloadTask. FTP URLs go through Apache Commons Net; all other types go through a
 * URLConnection. run starts at the larger of the block's downloaded position and its start, and
 * writes each chunk at the matching offset. It reports a step event per chunk, then one final
 * success, pause, stop or error event. pause, resumeDownload and cancel change a volatile state
 * that the copy loop checks after each chunk; a paused loop waits on this thread's monitor until
 * notified.
 */
package com.ralderel.common.download;

import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadThread extends Thread {

	private static String logTag = "DownThread";

	private static boolean debugEnabled = false;

	// 线程运行状态值
	private static final int STATE_RUNNING = 0;

	private static final int STATE_PAUSED = 1;

	private static final int STATE_STOPPED = 2;
	
	// 运行状态
	private volatile int state;

	//文件的网络连接位置
	public URL url;

	//保存到本地的文件
	public RandomAccessFile file;

	//当前下载的文件块
	private DownloadBlock progress;

	/**
	 * Supplies type, resumable and fileSize, and is the lock held while reporting, so events from
	 * several threads reach it one at a time.
	 */
	private DownloadTask task;
	
	public DownloadThread(URL url, RandomAccessFile file, DownloadTask task, DownloadBlock block) {
		this.url = url;
		this.file = file;
		this.progress = block;
		this.task = task;
		state = STATE_RUNNING;
	}
	
	/**
	 * Tags each event with the block index so the task can tell which thread sent it.
	 */
	private void report(int state, long byteCount, String data) {
		synchronized(task) {
			task.onThreadEvent(progress.getIndex(), state, byteCount, data);
		}
	}

	/**
	 * 暂停
	 */
	public final synchronized void pause() {
		// Takes effect only after the current chunk is written; the copy loop then blocks until
		// resumeDownload or cancel.
		state = STATE_PAUSED;
	}

	/**
	 * 继续
	 */
	public final synchronized void resumeDownload() {
		state = STATE_RUNNING;
		// Wakes the copy loop, which waits on this same monitor.
		notify();
	}
	
	/**
	 * 终止
	 */
	public final synchronized void cancel() {
		// notify lets a paused loop leave its wait; the final report is then STATUS_STOP unless
		// the block end was already reached.
		state = STATE_STOPPED;
		notify();
	}

	@Override
	public final void run() {
		int responseCode = -1;
		String msg = "";
		FTPClient ftpClient = null;
		InputStream inStream = null;
		HttpURLConnection http = null;
		try {
			int type = task.type;
			//下载文件开始位置
			long startPosition = progress.getDownloaded();
			// Example: block start 1000 with 0 downloaded starts at 1000; with 1500 downloaded it
			// resumes at 1500.
			if (startPosition < progress.getStart()) startPosition = progress.getStart();
			report(DownloadTask.STATUS_RUNNING, 0, "");
			byte[] buffer = new byte[8192];
			int offset = 0;
			String contentType = "";
			if (type == DownloadTask.TYPE_FTP_LOWER) {
				String host = url.getHost(); 
				int port = url.getPort();
				port = port == -1 ? 21 : port;
				String userInfo = url.getUserInfo();
				// "bob:pw" gives user bob and password pw; no user info logs in as anonymous with
				// an empty password.
				if (TextUtils.isEmpty(userInfo)) 
					userInfo = "anonymous";
				String[] user = userInfo.split(":");
				String username = user[0];
				String userpass = user.length > 1 ? user[1] : "";
				// Drops everything after the first semicolon, so "/pub/a.zip;type=i" becomes
				// "/pub/a.zip".
				String path = url.getFile().split(";")[0];
				ftpClient = new FTPClient();
				ftpClient.connect(host, port);
				ftpClient.login(username, userpass);
				responseCode = ftpClient.getReplyCode();
		    	if (FTPReply.isPositiveCompletion(responseCode)){		
		    		String charsetName = "UTF-8";
		   			ftpClient.setControlEncoding(charsetName);
		   			ftpClient.enterLocalPassiveMode();
		   			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		   			// Set to 200 so the shared check below treats a successful FTP login like HTTP
		   			// OK.
		   			responseCode = 200;
		   			// The server then starts sending at startPosition, matching the seek before
		   			// writing.
		   			ftpClient.setRestartOffset(startPosition);
		   			inStream = ftpClient.retrieveFileStream(path);
		    	}
		    	else {
		    		// Negated so the "> 0" check below fails and msg is reported as the error.
		    		responseCode = -Math.abs(responseCode);
		    		msg = "could not connect to " + host + ":" + port;
		    	}
			}
			else {
				URLConnection con = url.openConnection();
				if (type == DownloadTask.TYPE_HTTP || type == DownloadTask.TYPE_FILE_URL) {
					// 转换为http网络连接
					http = (HttpURLConnection) con;
				}

				con.setConnectTimeout(60000);
				con.setAllowUserInteraction(true);
				//使用Http协议的GET请求发送
				if (http != null) http.setRequestMethod("GET");
				// 设置请求头
				con.setRequestProperty("Accept", "*/*");
				con.setRequestProperty("Accept-Language", "zh-CN");
				con.setRequestProperty("Charset", "UTF-8"); //设置请求的字符编码
				con.setRequestProperty("Connection", "Keep-Alive"); //保持持久连接
				con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0)");
				// Asks only for this block's bytes, e.g. "bytes=1000-1999".
				if (task.resumable)
					con.setRequestProperty("Range", "bytes=" + startPosition + "-" + (progress.getEnd())); //设置断点续传	
				//获得http的响应代码。也就是Response Code。例如正常的是200 代表服务器成功返回给响应，404代表服务器不能根据URL找到该资源。
				responseCode = (http == null ? HttpURLConnection.HTTP_OK : http.getResponseCode());
				//获得http 返回的内容的类型
				contentType = (http == null ? "" : http.getContentType());
				// Any code below 400 is read, including 206 for a ranged reply; other types have
				// no HttpURLConnection and are assumed 200.
				if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
					//获得输入流，从中读出资源内容存储到本地
					inStream = con.getInputStream();
				}
				else {
					msg = (http == null ? "" : http.getResponseMessage());
				}
			}
			// "> 0" rejects both the initial -1 and the negated FTP reply codes.
			if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST && responseCode > 0) {
				// A body whose content type starts with text/message is read as text and reported
				// as an error instead of being written.
				if (TextUtils.isEmpty(contentType) || !contentType.startsWith("text/message")) {
					file.seek(startPosition);
					//读取字节
					while ((offset = inStream.read(buffer)) != -1) {
						file.write(buffer, 0, offset);
						report(DownloadTask.STATUS_STEP, offset, "");
						startPosition += offset;
						// Recorded after every chunk so a later restart resumes from here.
						progress.updateDownloaded(startPosition);
						if (state == STATE_PAUSED) {
							synchronized (this) {
								try {
									while (state == STATE_PAUSED) this.wait();
								}
								catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							}
						}
						if (state == STATE_STOPPED) break;
					}
					if (debugEnabled) Log.d(logTag, "" + type + ",start:" + progress.getStart() + ",cur:" + startPosition + ",end:" + progress.getEnd() + "," + task.fileSize);
					// Runs only when the stream ended on its own; HTTP is left out. For FTP,
					// completePendingCommand finishes the transfer, and on failure startPosition
					// drops to 0 so the report below is not success.
					if (type != DownloadTask.TYPE_HTTP && (state != STATE_PAUSED && state != STATE_STOPPED)) {
						if (type == DownloadTask.TYPE_FTP_LOWER) {
							if (!ftpClient.completePendingCommand()) {
								report(DownloadTask.STATUS_ERROR, 0, "下载失败！");
								startPosition = 0;
							}
							else {
								progress.setDownloaded(startPosition);
								// The final position becomes the file size, since these streams
								// give the size only once read through.
								task.fileSize = startPosition;
							}
						}
						else {
							progress.setDownloaded(startPosition);
							task.fileSize = startPosition;
						}
					}
					// Example: end 2000, cancelled at 1500, gives STATUS_STOP; reaching 2000 gives
					// STATUS_SUCCESS.
					report(startPosition >= progress.getEnd() ? DownloadTask.STATUS_SUCCESS : (state == STATE_STOPPED ? DownloadTask.STATUS_STOP : DownloadTask.STATUS_PAUSE), 
							0, "");
				}
				else {
					BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
					String temp = "";
					String line;
					while ((line = br.readLine()) != null) {
						temp += line;
					}
					br.close();
					report(DownloadTask.STATUS_ERROR, 0, temp);
				}
			}
			else {
				if (debugEnabled) Log.d(logTag, msg);
				report(DownloadTask.STATUS_ERROR, 0, msg);
			}
		}
		catch (Exception e) {
			// Carries the response code reached so far, e.g. "down:-1,..." when the connection
			// failed first.
			report(DownloadTask.STATUS_ERROR, 0, "down:" + responseCode + "," + e.getMessage());
			e.printStackTrace();
		}
		finally {//关闭所有的连接
			try {
				// The file is closed whatever the outcome, so each thread needs its own
				// RandomAccessFile.
				file.close();
				if (inStream != null) inStream.close();
				if (http != null) http.disconnect();
				if (ftpClient != null) {
					if (ftpClient.isConnected()) {
						ftpClient.logout();
						ftpClient.disconnect();
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
