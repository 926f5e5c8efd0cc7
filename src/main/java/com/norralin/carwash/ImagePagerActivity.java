/*
 * Builds a ViewPager whose pages are new ImageViews, one per entry from images(); each closes the
 * activity on tap and is filled by show(). Subclasses change the source and the loading by
 * overriding those two methods. By default, URLs from "images" load through a Volley ImageLoader.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.norralin.carwash.util.BitmapCache;

/**
 * 全屏左右翻看网络图片："images" 为图片地址，从第 "image_index" 张开始，点图片关闭
 */
public class ImagePagerActivity extends Activity {

	/**
	 * Created on first use in show, so subclasses that override show never build it.
	 */
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_image_pager);
		final String[] images = images();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing extra gives zero pages rather than a crash.
				return images == null ? 0 : images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				show(image, images[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps the index to the page range; with no extra it opens at 0.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	protected String[] images() {
		return getIntent().getStringArrayExtra("images");
	}

	protected void show(ImageView image, String url) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(MyApplication.getInstance().getRequestQueue(), new BitmapCache());
		}
		// Zero default and error resources leave the view empty until the image arrives, and also
		// when loading fails.
		mImageLoader.get(url, ImageLoader.getImageListener(image, 0, 0));
	}
}
