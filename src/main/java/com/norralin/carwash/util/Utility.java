/*
 * Image and file helpers for review photos. getBitmapFromUri decodes a Uri with a power-of-two
 * subsample that fits a pixel budget, and reduce scales a bitmap into a box. genPhotoCacheFile
 * names a JPEG on external storage for a camera to write to. The methods are independent and share
 * no state.
 */
package com.norralin.carwash.util;

import java.io.File;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * 评价照片用到的图片与文件方法
 */
public class Utility {

	/**
	 * 按像素数上限缩小解码，失败返回 null
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri, int maxNumOfPixels) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This is the bounds-only pass. It consumes the stream, so the stream is reopened
			// below for the real decode.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// For 4000x3000 and a budget of 1,000,000, sample 2 leaves 3,000,000 pixels and sample
			// 4 leaves 750,000, so 4 is used. The long casts keep width times height from
			// overflowing int.
			while ((long) options.outWidth * options.outHeight / ((long) sample * sample) > maxNumOfPixels) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 缩小到 width x height 以内；keepRatio 为 true 时保持宽高比，否则拉伸到该尺寸
	 */
	public static Bitmap reduce(Bitmap bitmap, int width, int height, boolean keepRatio) {
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		if (!keepRatio) {
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		// For 800x600 into 400x400, scale is min(0.5, 0.667) = 0.5, which gives 400x300. The
		// max(1, ...) keeps a very thin side from rounding to zero.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 拍照用的新文件，在外部存储上，相机应用可写
	 */
	public static File genPhotoCacheFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "carwash/photo");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
