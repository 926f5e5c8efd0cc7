/*
 * Provides Volley's in-memory bitmap cache, keyed by URL and backed by an LruCache sized in bytes.
 * Once the total passes the limit, the least recently used bitmaps are evicted.
 */
package com.norralin.carwash.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley 图片的内存缓存，按图片字节数计，最多 10M
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// The limit is 10 * 1024 * 1024, and sizeOf returns bytes, so this means 10 MiB of pixel
		// data.
		mCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Row stride times height gives the pixel buffer size in bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
