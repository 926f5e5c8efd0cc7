/*
 * Shows the after-wash photos as a horizontal strip. initDatas rebuilds the strip from the
 * adapter. Taps and changes of the leftmost visible photo arrive from ImageStripView through the
 * two overridden hooks and are passed on to whichever listeners have been set.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.carwash.adapter.AfterHorizontalScrollViewAdapter;

/**
 * 订单详情里洗车后的照片
 */
public class AfterWashHorizontalScrollView extends ImageStripView {

	public interface AfterCurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface AfterOnItemClickListener {
		void onClick(View view, int position);
	}

	/**
	 * Either listener may be null; the hooks then drop the event.
	 */
	private AfterCurrentImageChangeListener mChangeListener;
	private AfterOnItemClickListener mClickListener;

	public AfterWashHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAfterCurrentImageChangeListener(AfterCurrentImageChangeListener listener) {
		mChangeListener = listener;
	}

	public void setAfterOnItemClickListener(AfterOnItemClickListener listener) {
		mClickListener = listener;
	}

	public void initDatas(AfterHorizontalScrollViewAdapter adapter) {
		// clearRow empties the strip, resets the reported position and scrolls back to the start,
		// so this call replaces any earlier photos.
		ViewGroup row = clearRow();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView asks the adapter for a new view for each item; the row is passed
			// as the parent so layout params can be inflated for it.
			addItem(adapter.getView(i, null, row));
		}
	}

	@Override
	protected void onItemClick(View view, int position) {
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
