/*
 * Encodes a small JSON text into a square QR bitmap. The text is built first, QRCodeWriter turns
 * it into a BitMatrix, and every module of that matrix is copied into an ARGB pixel array, black
 * where a module is set and white elsewhere, before being written into a new Bitmap. The JSON step
 * and the encode step both fail through WriterException, so a caller has one exception type to
 * handle.
 */
package com.gallevo.client.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码名片生成类：内容为 {"loginname":登录名,"uid":用户ID}，CaptureActivity 扫描后按 uid 打开用户详情
 */
public class QRFactory {

	public static Bitmap createQRCode(String loginname, String uid, int size) throws WriterException {
		String text;
		try {
			// JSONException from building the object is wrapped, so createQRCode only ever throws
			// WriterException.
			text = new JSONObject().put("loginname", loginname).put("uid", uid).toString();
		} catch (JSONException e) {
			throw new WriterException(e);
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The character-set hint makes the writer encode the text as UTF-8 bytes, so login names
		// outside ASCII come out intact.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		// Width and height are read back from the matrix rather than taken from size, and the rest
		// of the method sizes the pixel array and bitmap from them.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so (x, y) lands at y * width + x; with width 300,
				// the module at (5, 2) goes to index 605.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals width because the rows were packed without padding in the loop above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
