/*
 * Downloads one URL into a local file on its own thread and reports progress to an optional
 * Handler. run() makes a GET request. On HTTP 200 it recreates the file and sends what=1 with the
 * expected length, then what=2 with the running byte count after each chunk, then what=3 with the
 * file once it is written. Any failure, including a non-200 status, sends what=6 with the URL.
 */
package com.xxx.device;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.xxx.net.IoUtils;

//下载
final class FileDownloader extends Thread {
	
	private String url;
	private File file;
	private Handler handler;

	/**
	 * Call start() so the download runs off the caller's thread; a null handler means no messages
	 * are sent.
	 */
	FileDownloader(String url, File file, Handler handler) {
		this.url = url;
		this.file = file;
		this.handler = handler;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 设置连接超时,如果超过3秒还没连上,就返回异常
			conn.setConnectTimeout(3000);
			// 设置读取超时,如果超过3秒没有收到数据,就返回异常
			conn.setReadTimeout(3000);
			// 可以设置请求方式
			conn.setRequestMethod("GET");
			// 允许读取响应数据
			conn.setDoInput(true);
			conn.setDefaultUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			// 要求不压缩传输
			conn.setRequestProperty("Accept-Encoding", "identity");
			// 如果请求响应码是200,则表示成功
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// This is -1 when the server sends no length, so the what=1 message can carry -1.
				int length = conn.getContentLength();
				byte buffer[] = new byte[1024 * 4];
				// HttpURLConnection对象的getInputStream()的方法获取网络输入流
				inputStream = conn.getInputStream();
				// The old file is removed so an earlier download's bytes never remain.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				Message msg;
				if (handler != null) {
					msg = new Message();
					msg.what = 1;
					msg.obj = length;
					handler.sendMessage(msg);
				}
				int bytesToRead;
				int bytesHandled = 0;
				while ((bytesToRead = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, bytesToRead);
					if (handler != null) {
						// The count is cumulative: chunks of 4096 and 1000 send 4096, then 5096.
						bytesHandled += bytesToRead;
						if (handler != null) {
							msg = new Message();
							msg.what = 2;
							msg.obj = bytesHandled;
							handler.sendMessage(msg);
						}
					}
				}
				fileOutputStream.flush();
				fileOutputStream.close();
				inputStream.close();
				conn.disconnect();
				System.out.println("file = " + file.exists());
				Message message;
				if (handler != null) {
					message = new Message();
					message.what = 3;
					message.obj = file;
					handler.sendMessage(message);
				}
			} else {
				// 其他响应码(如404、重定向)按下载失败处理
				throw new IOException("HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			DeviceUtils.log("downloadFile Exception=" + e.getMessage());
			Message message;
			if (handler != null) {
				message = new Message();
				message.what = 6;
				message.obj = url;
				handler.sendMessage(message);
			}
		} finally {
			// This covers the exception path; after success the streams are already closed, and
			// closing them again does nothing.
			IoUtils.closeQuietly(fileOutputStream);
			IoUtils.closeQuietly(inputStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
