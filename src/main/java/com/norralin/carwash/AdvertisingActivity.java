/*
 * Adds one ImageView per URL in the "images" extra, loads each bitmap through the app's Volley
 * queue, and posts a delayed finish. The finish is posted even when the list is missing.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

/**
 * 启动广告：显示 "images" 中的广告图片，GlobalVar.showSecond 秒后自动关闭
 */
public class AdvertisingActivity extends Activity {

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertising);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		if (images != null) {
			for (String url : images) {
				final ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				// Zero height with weight 1 splits the height evenly, so three images get a third
				// each.
				adLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
				// A max width and height of 0 leave the bitmap unscaled, and RGB_565 decodes at
				// two bytes per pixel. With no error listener, a failed load leaves the view
				// blank.
				MyApplication.getInstance().getRequestQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}, 0, 0, Bitmap.Config.RGB_565, null));
			}
		}
		// A showSecond of "3" gives 3000 ms; a value that is not a number makes parseInt throw.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, Integer.parseInt(GlobalVar.showSecond) * 1000L);
	}
}
