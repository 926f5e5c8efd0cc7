package com.norralin.carwash;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.norralin.carwash.util.Utility;

/**
 * 全屏左右翻看本机图片："image_urls" 为图片 Uri，从第 "image_index" 张开始，点图片关闭
 */
public class ImagePageLocalActivity extends Activity {

	// 解码时的像素上限
	private static final int MAX_PIXELS = 1024 * 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_image_pager);
		final String[] uris = getIntent().getStringArrayExtra("image_urls");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return uris == null ? 0 : uris.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePageLocalActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				image.setImageBitmap(Utility.getBitmapFromUri(ImagePageLocalActivity.this, Uri.parse(uris[position]),
						MAX_PIXELS));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
