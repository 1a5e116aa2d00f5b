/*
 * Uploads a set of image Uris one after another on a single background thread, then hands the
 * collected results to the listener in one call on the main thread. setData and setUploadListener
 * must both be called before start, because the thread reads mUris and mListener when it runs.
 * Each upload opens the Uri through the content resolver, sends it as a multipart POST using
 * NetUtil's helpers, and reads a JSON reply; any error along the way turns into "-1" for that
 * image instead of stopping the batch.
 */
package com.gallevo.client.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 图片上传：在后台线程逐个上传 setData 给的图片（file:// 或 content://），
 * 完成后在主线程把各图片的网络地址按原顺序交给 UploadListener，失败的一项为 "-1"。
 */
public class UpLoadImage {

	public static final String UPLOAD_URL = "http://upload.example/app/im/upload.ashx";

	public interface UploadListener {
		void result(ArrayList<String> result);
	}

	private Context mContext;
	private Uri[] mUris;
	private UploadListener mListener;

	public UpLoadImage(Context context) {
		// Only the application context is kept, so the worker thread does not hold on to an
		// Activity while it runs.
		mContext = context.getApplicationContext();
	}

	public void setData(Uri[] uris) {
		mUris = uris;
	}

	public void setUploadListener(UploadListener listener) {
		mListener = listener;
	}

	public void start() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<String> result = new ArrayList<String>();
				// Uploads run strictly in sequence, so result index i always belongs to mUris[i].
				for (Uri uri : mUris) {
					result.add(upload(uri));
				}
				// Posting to the main looper makes the listener run on the UI thread, where it can
				// touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mListener.result(result);
					}
				});
			}
		}.start();
	}

	/** 上传一个文件，返回它的网络地址，失败返回 "-1" */
	private String upload(Uri uri) {
		HttpURLConnection conn = null;
		try {
			InputStream in = mContext.getContentResolver().openInputStream(uri);
			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + NetUtil.BOUNDARY);
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			try {
				String name = uri.getLastPathSegment();
				// The file part is named after the Uri's last path segment, or "image.jpg" when
				// the Uri has none; the source stream is closed whether or not writing it
				// succeeds.
				NetUtil.writeFileParam("file", name == null ? "image.jpg" : name, in, ds);
			} finally {
				in.close();
			}
			// The closing boundary has to follow the file part and precede reading the response,
			// or the multipart body is incomplete.
			NetUtil.paramsEnd(ds);
			ds.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "-1";
			}
			JSONObject json = new JSONObject(NetUtil.readString(conn.getInputStream()));
			// Only a status of the string "100" counts as success, and then "result" holds the
			// address; any other reply gives "-1".
			if (!"100".equals(json.optString("status"))) {
				return "-1";
			}
			return json.getString("result");
		} catch (Exception e) {
			return "-1";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
