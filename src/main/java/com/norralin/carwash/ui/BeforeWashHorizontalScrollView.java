/*
 * Lists an order's before-wash photos as a row in ImageStripView and passes that view's item
 * clicks and current-image changes on to listeners the screen sets.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.carwash.adapter.BeforeHorizontalScrollViewAdapter;

/**
 * 订单详情里洗车前的照片
 */
public class BeforeWashHorizontalScrollView extends ImageStripView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private CurrentImageChangeListener mChangeListener;
	private OnItemClickListener mClickListener;

	public BeforeWashHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		mChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Rebuilds the row on each call: clearRow empties it, then each adapter view is made fresh (no
	 * convertView) with the row as parent and added in adapter order, so a second call replaces
	 * the photos instead of appending.
	 */
	public void initDatas(BeforeHorizontalScrollViewAdapter adapter) {
		ViewGroup row = clearRow();
		for (int i = 0; i < adapter.getCount(); i++) {
			addItem(adapter.getView(i, null, row));
		}
	}

	@Override
	protected void onItemClick(View view, int position) {
		// With no listener set, the click is dropped; an image change is dropped the same way
		// below.
		if (mClickListener != null) {
			mClickListener.onClick(view, position);
		}
	}

	@Override
	protected void onCurrentChanged(int position, View view) {
		if (mChangeListener != null) {
			mChangeListener.onCurrentImgChanged(position, view);
		}
	}
}
