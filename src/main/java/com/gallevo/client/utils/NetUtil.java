/*
 * Writes a multipart/form-data body part by part onto a DataOutputStream and reads a reply back as
 * text. Callers write string and file parts in any order, then must call paramsEnd exactly once to
 * write the closing delimiter and flush; without it the body is unterminated. Every part opens
 * with "--" plus BOUNDARY, so the request's Content-Type must name BOUNDARY exactly. readString
 * works on its own: it drains and closes a response stream.
 */
package com.gallevo.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * multipart/form-data 上传：分隔符与调用者在 Content-Type 里给的 boundary 相同
 */
public class NetUtil {

	/** Content-Type 里的 boundary */
	public static final String BOUNDARY = "--my_boundary--";
	/**
	 * Goes before BOUNDARY on every delimiter line, and also after it on the closing one.
	 */
	private static final String PREFIX = "--";
	/**
	 * Multipart headers and delimiters need CRLF line ends, not a bare \n.
	 */
	private static final String LINE_END = "\r\n";

	/** 普通文本参数 */
	public static void writeStringParams(Map<String, String> params, DataOutputStream ds) throws IOException {
		for (Map.Entry<String, String> e : params.entrySet()) {
			ds.writeBytes(PREFIX + BOUNDARY + LINE_END);
			// Written as UTF-8 bytes because writeBytes keeps only the low byte of each char,
			// which would garble a non-ASCII parameter name.
			ds.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
			// The empty line after the headers separates them from the value.
			ds.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
			ds.write(e.getValue().getBytes("UTF-8"));
			// CRLF ends the value, and the next delimiter line follows straight after it.
			ds.writeBytes(LINE_END);
		}
	}

	/** 文件参数，字段名为 map 的 key */
	public static void writeFileParams(Map<String, File> params, DataOutputStream ds) throws IOException {
		for (Map.Entry<String, File> e : params.entrySet()) {
			// The stream is closed in finally even when writing throws; an exception still stops
			// the remaining files.
			InputStream in = new FileInputStream(e.getValue());
			try {
				// The filename in the header is the file's own name, without its directory.
				writeFileParam(e.getKey(), e.getValue().getName(), in, ds);
			} finally {
				in.close();
			}
		}
	}

	/** 一个文件参数，内容取自 in */
	public static void writeFileParam(String name, String fileName, InputStream in, DataOutputStream ds)
			throws IOException {
		ds.writeBytes(PREFIX + BOUNDARY + LINE_END);
		ds.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END)
				.getBytes("UTF-8"));
		ds.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
		byte[] buffer = new byte[8192];
		int len;
		// Copies in 8 KB chunks, so a large file is never held whole in memory.
		while ((len = in.read(buffer)) != -1) {
			ds.write(buffer, 0, len);
		}
		ds.writeBytes(LINE_END);
	}

	/** 结束分隔符 */
	public static void paramsEnd(DataOutputStream ds) throws IOException {
		// The closing delimiter is "--" + BOUNDARY + "--" and must follow the last part.
		ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
		// Flushes buffered bytes to the underlying stream; the stream itself stays open for the
		// caller.
		ds.flush();
	}

	/** 读出整个响应（UTF-8） */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// All bytes are collected before decoding, so a multi-byte UTF-8 character split across
		// two reads stays intact.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Closes in for the caller after end of stream; this line is skipped if a read throws.
		in.close();
		return out.toString("UTF-8");
	}
}
