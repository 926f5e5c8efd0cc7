/*
 * Shows the photos from the user's own review as a horizontal strip. initDatas rebuilds the strip
 * from the adapter. ImageStripView passes taps and changes of the leftmost visible photo through
 * the two hooks, and these forward them to the optional listeners.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.carwash.adapter.MyEvaluateHorizontalScrollViewAdapter;

/**
 * 订单详情里我的评价的照片
 */
public class MyEvaluateHorizontalScrollView extends ImageStripView {

	public interface MyEvaluateCurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface MyEvaluateOnItemClickListener {
		void onClick(View view, int position);
	}

	/**
	 * Either listener may be left unset; events are then dropped silently.
	 */
	private MyEvaluateCurrentImageChangeListener mChangeListener;
	private MyEvaluateOnItemClickListener mClickListener;

	public MyEvaluateHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyEvaluateCurrentImageChangeListener(MyEvaluateCurrentImageChangeListener listener) {
		mChangeListener = listener;
	}

	public void setMyEvaluateOnItemClickListener(MyEvaluateOnItemClickListener listener) {
		mClickListener = listener;
	}

	public void initDatas(MyEvaluateHorizontalScrollViewAdapter adapter) {
		// Clears the old photos, resets the current-position tracking and scrolls to the start
		// before the new items are added.
		ViewGroup row = clearRow();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView gives a new view per item, and the strip's row is passed as the
			// parent for layout params.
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
