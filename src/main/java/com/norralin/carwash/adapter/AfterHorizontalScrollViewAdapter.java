/*
 * Supplies views for a horizontal picture strip: when the URL list given to the constructor is
 * non-empty, each entry is fetched through Volley; otherwise five bundled car drawables are shown.
 * getCount, getItem and getView make the same choice by testing whether mDatas holds anything, so
 * the count and the images agree. Rows are inflated only when no recycled view is passed in, and
 * their child views are found again through a ViewHolder kept in the view's tag.
 */
package com.norralin.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.norralin.carwash.R;
import com.norralin.carwash.util.BitmapCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AfterHorizontalScrollViewAdapter 
{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Fallback images, used whenever mDatas is null or empty; with five entries, the fallback
	 * count is 5.
	 */
	private List<Integer> mPics = new ArrayList<Integer>(Arrays.asList(R.drawable.car_head,R.drawable.car_head,R.drawable.car_centre,R.drawable.car_tail,R.drawable.car_tail));
	private List<String> mDatas;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	
	public AfterHorizontalScrollViewAdapter(Context context,RequestQueue queue,List<String> datas)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		mQueue = queue;
		// One ImageLoader per adapter, using the caller's RequestQueue and a new BitmapCache for
		// decoded bitmaps.
		mImageLoader = new ImageLoader(mQueue,new BitmapCache());
	}
	
	public int getCount()
	{
		
		if(mDatas != null && mDatas.size()>0){
			mCount = mDatas.size();
		}else{
			mCount = mPics.size();
		}
		return mCount;
	}
	
	/**
	 * These only hold the most recent getCount and getItem results.
	 */
	private int mCount;
	private Object mObjet;
	public Object getItem(int position)
	{
		if(mDatas != null && mDatas.size()>0){
			
			mObjet = mDatas.get(position);
		}else{
			
			mObjet = mPics.get(position);
		}
		return mObjet;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_index_gallery_item,
					parent, false);
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);
			
			viewHolder.mText = (TextView) convertView
					.findViewById(R.id.id_index_gallery_item_text);
			
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The extra position check sends any index past the end of the URL list to the bundled
		// drawables instead.
		if(mDatas != null && mDatas.size()>0 && position < mDatas.size()){
			
			// No placeholder is shown while the request runs (0), and car_centre is shown if it
			// fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.mImg,
					0, R.drawable.car_centre);
			mImageLoader.get(mDatas.get(position), listener);
			
		}else{
			
			viewHolder.mImg.setImageResource(mPics.get(position));
	
		}
		
		return convertView;
	}

	private class ViewHolder
	{
		ImageView mImg;
		TextView mText;
	}

}
