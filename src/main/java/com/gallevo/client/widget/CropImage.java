/*
 * Activity that, on first creation, opens the gallery picker and, when a picture comes back,
 * decodes it, crops or fits it using size extras from its own launch Intent, saves the result as a
 * JPEG through FileUtil, and finishes with the path. Decoding takes two passes: a bounds-only pass
 * feeds sampleSize, which picks a power-of-two reduction that still keeps both sides at or above
 * the target, so large photos are not loaded at full size. optimizeBitmap reuses the same two-pass
 * sampling for a file path.
 */
package com.gallevo.client.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.gallevo.client.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择并裁剪图片：从相册选一张图，缩放到 outputX × outputY（ifTailorFlag 为 true 时先按 aspectX:aspectY
 * 居中裁剪，否则保持原比例缩放到该范围内），存为 JPEG，返回 "result" 与 "image_path"
 */
public class CropImage extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so an activity recreated while the picker is showing does not
		// open a second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the picker, or getting no Uri, ends with RESULT_CANCELED and no data.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String path = crop(data.getData());
		if (path == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
		// A failed crop still returns RESULT_OK, with "result" false and "image_path" null, so
		// callers have to check "result".
		Intent result = new Intent();
		result.putExtra("result", path != null);
		result.putExtra("image_path", path);
		setResult(RESULT_OK, result);
		finish();
	}

	/** 读取、裁剪、缩放并保存，返回保存的文件路径；失败返回 null */
	private String crop(Uri uri) {
		Intent intent = getIntent();
		int outputX = intent.getIntExtra("outputX", 500);
		int outputY = intent.getIntExtra("outputY", 500);
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		boolean tailor = intent.getBooleanExtra("ifTailorFlag", false);
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and does
			// not build a bitmap.
			decode(uri, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, outputX, outputY);
			Bitmap source = decode(uri, opts);
			if (source == null) {
				return null;
			}
			int x = 0, y = 0, w = source.getWidth(), h = source.getHeight();
			int outW = outputX, outH = outputY;
			if (tailor) {
				// 居中裁剪到 aspectX:aspectY
				if (w * aspectY > h * aspectX) {
					// Comparison is done by cross-multiplying to avoid integer division: 800×600
					// at 1:1 gives 800 > 600, so cw = 600 and x = 100, a centred 600×600 square.
					int cw = h * aspectX / aspectY;
					x = (w - cw) / 2;
					w = cw;
				} else {
					int ch = w * aspectY / aspectX;
					y = (h - ch) / 2;
					h = ch;
				}
			} else {
				// 保持原比例，缩放到 outputX × outputY 之内
				float scale = Math.min((float) outputX / w, (float) outputY / h);
				// 1000×500 fitted to 500×500 gives scale = min(0.5, 1.0) = 0.5, so 500×250; max(1,
				// …) keeps a very thin image from reaching zero width or height.
				outW = Math.max(1, Math.round(w * scale));
				outH = Math.max(1, Math.round(h * scale));
			}
			Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, outW, outH, true);
			// The external cache directory is used when available, otherwise the internal cache.
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			String path = FileUtil.saveFile(this, dir.getPath(), "crop_" + System.currentTimeMillis() + ".jpg", scaled);
			// A zero-length path from saveFile counts as failure, like a decode failure.
			return path.length() == 0 ? null : path;
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		// Each pass opens its own stream, because the bounds pass has already consumed the first;
		// the finally block closes it even if decoding throws.
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	/** 不小于目标尺寸的最大 2 的幂缩小倍数 */
	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sample = 1;
		// Halving stops before either side would drop below its target: for 4000×3000 to 500×500,
		// 2 and 4 pass (1000×750), but 8 would give a height of 375, so the result is 4.
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/** 按 w × h 解码一张缩小的预览图 */
	public static Bitmap optimizeBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, w, h);
		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, opts);
	}
}
