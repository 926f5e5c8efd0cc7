/*
 * Base class for horizontal photo strips. The single child is a horizontal LinearLayout.
 * Subclasses call clearRow, then addItem for each view. Each item reports a tap with its position.
 * Scrolling reports the leftmost visible item, but only when it changes. Adding the first item
 * reports position 0.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的一排图片：每次 initDatas 重新放入适配器的各项；点某项时报告它的位置，
 * 滚动使最左边可见的一项变化时也报告
 */
abstract class ImageStripView extends HorizontalScrollView {

	/**
	 * A HorizontalScrollView can hold only one direct child, so all items go into this row.
	 */
	private LinearLayout mRow;
	/**
	 * The last leftmost position reported. -1 means none, so the first report always goes out.
	 */
	private int mFirst = -1;

	ImageStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	protected ViewGroup clearRow() {
		mRow.removeAllViews();
		mFirst = -1;
		scrollTo(0, 0);
		return mRow;
	}

	protected void addItem(View item) {
		// The position is fixed when the item is added, from the child count at that moment, and
		// the click listener captures it.
		final int position = mRow.getChildCount();
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(v, position);
			}
		});
		mRow.addView(item);
		// Reports the first item as current as soon as it exists, before any scroll happens.
		if (position == 0) {
			first(0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (int i = 0; i < mRow.getChildCount(); i++) {
			// The first child whose right edge lies past the scroll x is the leftmost visible one.
			// For example, with 100px items and l = 150, child 1 (right edge 200) is picked.
			if (mRow.getChildAt(i).getRight() > l) {
				first(i);
				return;
			}
		}
	}

	private void first(int position) {
		// Prevents repeated callbacks while scrolling within the same item.
		if (position != mFirst) {
			mFirst = position;
			onCurrentChanged(position, mRow.getChildAt(position));
		}
	}

	protected abstract void onItemClick(View view, int position);

	protected abstract void onCurrentChanged(int position, View view);
}
