/*
 * Offers getCount and getView like an adapter without extending one. Each position inflates or
 * reuses a gallery item and loads the URL at that position into its image through a Volley
 * ImageLoader.
 */
package com.norralin.carwash.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.norralin.carwash.R;
import com.norralin.carwash.util.BitmapCache;

/**
 * 我的评价里的照片（网络图片）；没有照片时一项也没有
 */
public class MyEvaluateHorizontalScrollViewAdapter {

	private LayoutInflater mInflater;
	private List<String> mDatas;
	private ImageLoader mImageLoader;

	public MyEvaluateHorizontalScrollViewAdapter(Context context, RequestQueue queue, List<String> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		// Each adapter has its own loader and BitmapCache on the given queue.
		mImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
		// No placeholder shows while loading; car_centre shows if the load fails.
		mImageLoader.get(mDatas.get(position), ImageLoader.getImageListener(image, 0, R.drawable.car_centre));
		return convertView;
	}
}
