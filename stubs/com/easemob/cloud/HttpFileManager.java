// Stand-in for the Easemob chat SDK (com.easemob): downloads a chat file over HTTP (HttpURLConnection, so the
// JVM's http.proxyHost/http.proxyPort apply) with the given request headers into a local file. It runs on the
// calling thread and tells the callback the progress in percent, then the local path or the error.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {
	private final String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.storageUrl = storageUrl;
	}

	/** remoteUrl may be relative to the storage URL */
	public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, CloudOperationCallback callback) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(new URL(storageUrl), remoteUrl).openConnection();
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				callback.onError("HTTP " + code);
				return;
			}
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long total = connection.getContentLength();
			long done = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						callback.onProgress((int) (done * 100 / total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callback.onProgress(100);
			callback.onSuccess(localPath);
		} catch (Exception e) {
			callback.onError(String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
