/*
 * Takes a photo with the system camera, reads a QR code from the returned bitmap with ZXing, and
 * opens ContactDetailsActivity for the uid in its JSON. The camera starts only on a fresh create,
 * so a recreated screen waits for the pending result instead of starting a second camera. Every
 * result, found or not, ends this screen.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码名片：用相机拍照，识别 QRFactory 生成的二维码，打开该用户的详情页
 */
public class CaptureActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// With no output URI in the request, the camera returns a small bitmap in the "data"
			// extra.
			String uid = decode((Bitmap) data.getParcelableExtra("data"));
			if (uid != null) {
				startActivity(new Intent(this, ContactDetailsActivity.class).putExtra("uId", uid));
			} else {
				Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/** 识别二维码，返回其中的 uid；没有二维码或不是名片时返回 null */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB pixels row by row, with the row stride equal to the width.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
			// The text must be a JSON object; a missing or empty uid field is treated as no card.
			String uid = new JSONObject(text).optString("uid");
			return "".equals(uid) ? null : uid;
		} catch (ReaderException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
}
