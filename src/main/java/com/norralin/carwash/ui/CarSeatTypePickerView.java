/*
 * A vertical drag picker over CarSeatTypeBean items that draws each name centred. The state is the
 * selected index plus a drag offset. Moves shift the offset and step the index one row per half
 * row dragged. Every release resets the offset and reports the current item's name and id. Unlike
 * BasePickerView, the offset is not clamped, and the listener fires on each release even when the
 * selection is unchanged.
 */
package com.norralin.carwash.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norralin.carwash.R;
import com.norralin.carwash.entity.CarSeatTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动的选择器，显示各项名称；设置数据后选中中间一项，松手时回调选中项的名称和 id
 */
public class CarSeatTypePickerView extends View {

	public interface onSelectSeatListener {
		void onSelect(String text, String id);
	}

	private static final int VISIBLE_ROWS = 5;
	/**
	 * setData replaces this list with the caller's list, so later outside changes to it show up on
	 * the next redraw.
	 */
	private List<CarSeatTypeBean> mDataList = new ArrayList<CarSeatTypeBean>();
	private int mCurrentSelected;
	private float mItemHeight;
	private float mMoveLen;
	private float mLastDownY;
	private Paint mPaint;
	private onSelectSeatListener mSelectListener;

	public CarSeatTypePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mItemHeight = 40 * density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(18 * density);
	}

	public void setOnSelectListener(onSelectSeatListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<CarSeatTypeBean> datas) {
		mDataList = datas;
		// Starts in the middle. For example, 5 items select index 2, 4 items also select 2, and an
		// empty list gives 0.
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mItemHeight * VISIBLE_ROWS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		for (int i = 0; i < mDataList.size(); i++) {
			// Each item's y comes from its distance in rows from the selection plus the drag
			// offset. All items are visited, and those more than three rows away are skipped.
			float y = centerY + (i - mCurrentSelected) * mItemHeight + mMoveLen;
			float distance = Math.abs(y - centerY) / mItemHeight;
			if (distance > VISIBLE_ROWS / 2 + 1) {
				continue;
			}
			mPaint.setColor(getResources().getColor(i == mCurrentSelected ? R.color.main_color : R.color.text_content));
			// Opacity falls by a third per row of distance with a floor of 20%. For example, at
			// distance 1.5 opacity is 50% (about 127), and from 2.4 rows on it is about 51.
			mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / 3)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(String.valueOf(mDataList.get(i).getName()), getWidth() / 2f,
					y - (fm.bottom + fm.top) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// Steps the selection by one row per half row of drag and stops at either end. At an
			// end the offset keeps growing, so the text follows the finger until release.
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mMoveLen = 0;
			invalidate();
			// The empty check avoids get(0) on an empty list, since mCurrentSelected is 0 then.
			if (mSelectListener != null && !mDataList.isEmpty()) {
				CarSeatTypeBean item = mDataList.get(mCurrentSelected);
				mSelectListener.onSelect(item.getName(), item.getId());
			}
			break;
		}
		return true;
	}
}
