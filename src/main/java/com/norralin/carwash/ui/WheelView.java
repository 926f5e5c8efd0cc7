/*
 * A scrolling wheel of text rows, three rows tall, with one blank row padded above and below the
 * real items. A scroll position maps to the middle row's index. A change recolours the rows and
 * notifies the listener. After the finger lifts, a polling task waits for the scroll to stop and
 * then snaps exactly onto the selected row. Indexes count the top padding, so valid selections run
 * from 1 to the number of real items.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norralin.carwash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下各留一行空白，中间一行为选中项。回调的下标包含上方的空白行，即第一项为 1
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/**
	 * The number of blank rows on each side. It shifts all indexes by this amount and keeps the
	 * first and last real items able to reach the middle row.
	 */
	private static final int OFFSET = 1;
	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int itemHeight;
	private int selectedIndex = OFFSET;
	private OnWheelViewListener onWheelViewListener;

	/**
	 * Polls every 50ms until two readings of scrollY match, which also waits out a fling, and then
	 * scrolls so the selected row sits in the middle.
	 */
	private Runnable snap = new Runnable() {
		private int lastY = -1;

		public void run() {
			if (getScrollY() != lastY) {
				lastY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			// Resets the memory so the next release starts a fresh series of readings.
			lastY = -1;
			// For example, with 80px rows and selectedIndex 3 this scrolls to 160, which puts the
			// third real item in the middle row.
			smoothScrollTo(0, (selectedIndex - OFFSET) * itemHeight);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	/**
	 * null 或空列表时什么也不显示
	 */
	public void setItems(List<String> list) {
		items.clear();
		views.removeAllViews();
		// The padding is added only when there are real items. An empty or null list leaves no
		// rows, and onScrollChanged then returns early.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < OFFSET; i++) {
				items.add("");
			}
			items.addAll(list);
			for (int i = 0; i < OFFSET; i++) {
				items.add("");
			}
		}
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		// Resets to the first real item and scrolls to the top without calling the listener.
		selectedIndex = OFFSET;
		scrollTo(0, 0);
		refreshItemColor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (items.isEmpty()) {
			return;
		}
		// Maps the scroll offset to the nearest row. For example, with 80px rows and t = 130,
		// 1.625 rounds to 2, giving index 3.
		int index = OFFSET + Math.round(t / (float) itemHeight);
		// Keeps the selection off the padding rows. With three real items (five rows), the index
		// stays between 1 and 3.
		index = Math.max(OFFSET, Math.min(items.size() - OFFSET - 1, index));
		if (index != selectedIndex) {
			selectedIndex = index;
			refreshItemColor();
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Cancels any earlier pending snap so that only one polling chain runs after each
			// release.
			removeCallbacks(snap);
			postDelayed(snap, 50);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Colours the selected row differently from all others. It must be called after selectedIndex
	 * changes.
	 */
	private void refreshItemColor() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(getResources().getColor(
					i == selectedIndex ? R.color.main_color : R.color.text_color_order_content_title_color));
		}
	}
}
