/*
 * Overrides the two hooks of ImagePagerActivity. Pages then come from the "image_urls" extra, and
 * each Uri is decoded by Utility on the calling thread, capped at MAX_PIXELS.
 */
package com.norralin.carwash;

import android.net.Uri;
import android.widget.ImageView;

import com.norralin.carwash.util.Utility;

/**
 * 全屏左右翻看本机图片："image_urls" 为图片 Uri，从第 "image_index" 张开始，点图片关闭
 */
public class ImagePageLocalActivity extends ImagePagerActivity {

	// 解码时的像素上限
	private static final int MAX_PIXELS = 1024 * 1024;

	@Override
	protected String[] images() {
		return getIntent().getStringArrayExtra("image_urls");
	}

	@Override
	protected void show(ImageView image, String uri) {
		image.setImageBitmap(Utility.getBitmapFromUri(this, Uri.parse(uri), MAX_PIXELS));
	}
}
