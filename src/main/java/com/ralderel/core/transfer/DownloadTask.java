/*
 * Performs one download on a worker thread. It opens the URL after encoding its file name and
 * streams the body into the local path in 1 KB reads. Each stage goes to the owner's handler as a
 * message: 0 start, 1 progress, 2 done with the path, 3 cancelled, -1 error. The owner's cancelled
 * flag is polled once per read.
 */
package com.ralderel.core.transfer;

import android.os.Message;
import android.util.Log;

import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	final FileDownloader owner;
	final String url;
	final String path;

	DownloadTask(FileDownloader owner, String url, String path) {
		this.owner = owner;
		this.url = url;
		this.path = path;
	}

	public final void run() {
		HttpURLConnection httpCon = null;
		try {
			// 0-开始下载
			Message message = owner.handler.obtainMessage(0);
			owner.handler.sendMessage(message);
			
			URL mUrl = new URL(FileDownloader.encodeUrl(this.url));
			httpCon = (HttpURLConnection) mUrl.openConnection();
			// Stored on the owner before the status check, so callers can read it even when the
			// download fails.
			owner.responseCode = httpCon.getResponseCode();
			// 若返回码不是200或206，则发送异常结果
			if (httpCon.getResponseCode() != 200 && httpCon.getResponseCode() != 206) {
				// Any status other than 200 or 206 ends the run with an error carrying the
				// server's reason text, and nothing is written locally.
				String errorMsg = httpCon.getResponseMessage();
				Message msg = owner.handler.obtainMessage(-1, new Exception(errorMsg));
				owner.handler.sendMessage(msg);
			} else {
				// 获取得到文件流
				InputStream is = httpCon.getInputStream();
				// getContentLength gives -1 when no length is sent; then every percentage below is
				// negative, never passes nowProgress, and no progress messages go out.
				int total = httpCon.getContentLength();
				FileUtil.makeParentDirs(this.path);
				File file = new File(this.path);
				// 删除旧文件
				if (file.exists()) {
					file.delete();
				}
				// 新建文件
				file.createNewFile();
				// 将文件流写入到本地
				FileOutputStream fos = new FileOutputStream(this.path);
				byte[] b = new byte[1024];
				int current = 0;
				int len = 0;
				int nowProgress = 0;
				while ((len = is.read(b)) != -1) {
					// Checked before writing, so the chunk just read is dropped and the cancel
					// message takes the place of the success message.
					if (owner.cancelled) {
						is.close();
						fos.close();
						// 3-下载取消
						Message msg = owner.handler.obtainMessage(3);
						owner.handler.sendMessage(msg);
						return;
					}
					fos.write(b, 0, len);
					// 记录当前下载的进度
					current += len;
					// 获取当前进度百分比
					int progress = (int) ((long) current * 100 / total);
					// 如果进度发生变化，才发送下载进度通知
					if (progress > nowProgress) {
						// The long cast keeps current*100 from overflowing int. For example, 512
						// of 2048 bytes gives 25, which is sent once, since later reads must reach
						// 26 before another message goes out.
						nowProgress = progress;
						// 1-下载中
						Message msg = owner.handler.obtainMessage(1, progress, current, total);
						owner.handler.sendMessage(msg);
					}
				}
				is.close();
				fos.close();
				// 向消息队列中发送下载完成消息（success）
				Message msg = owner.handler.obtainMessage(2, this.path);
				owner.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// 向消息队列中发送下载异常消息（error）
			Message msg = owner.handler.obtainMessage(-1, e);
			owner.handler.sendMessage(msg);

			// 若下载出错，则清除文件
			File file = new File(this.path);
			// 删除文件
			if (file.exists()) {
				file.delete();
			}

			Log.e("DownloadMananger", "Download Error " + e.toString());

		} finally {
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
	}
}
